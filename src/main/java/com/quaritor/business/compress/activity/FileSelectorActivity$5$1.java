package com.quaritor.business.compress.activity;

import unnamed.ToastUtil;

/**
 * Runs on the main thread only after every selected path was copied; it closes the screen.
 */
final class FileSelectorActivity$5$1 implements Runnable {

    final FileSelectorActivity$5 this$1;

    FileSelectorActivity$5$1(FileSelectorActivity$5 task) {
        this.this$1 = task;
    }

    @Override
    public final void run() {
        ToastUtil.showToast("导入完成");
        this.this$1.this$0.finish();
    }
}
