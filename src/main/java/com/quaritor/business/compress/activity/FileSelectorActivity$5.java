package com.quaritor.business.compress.activity;

import java.io.File;

import unnamed.FileUtil;
import unnamed.EventNotifier;
import unnamed.MainHandler;
import unnamed.FileManager;
import unnamed.ToastUtil;

/**
 * Copies each selected path into importPath on a worker thread.
 */
final class FileSelectorActivity$5 implements Runnable {

    final FileSelectorActivity this$0;

    FileSelectorActivity$5(FileSelectorActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        try {
            // copy every selected file or directory into the import directory
            for (String path : this.this$0.adapter.getSelectedPaths()) {
                File source = new File(path);
                File dest = new File(FileManager.uniqueFilePath(this.this$0.importPath, source.getName()));
                if (source.isDirectory()) {
                    FileUtil.copyDirectory(source, dest);
                } else {
                    FileUtil.copyFile(source, dest, false);
                }
                // Sent once per copied path, not once per import.
                EventNotifier.getInstance().notifyType(28);
            }
            MainHandler.getHandler().post(new FileSelectorActivity$5$1(this));
        } catch (Exception e) {
            ToastUtil.showToast("导入失败");
        } finally {
            MainHandler.getHandler().post(new FileSelectorActivity$5$2(this));
        }
    }
}
