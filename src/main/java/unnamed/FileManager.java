/*
 * Builds the app's storage paths and runs the file operations of a file browser for archives.
 * Paths hang off a storage root that getStorageRoot picks once, stores in the
 * "public_storage_path" preference and caches in a static field, so every directory getter agrees.
 * listDirectory turns a folder into FileBean rows sorted newest first, and the dialog, delete and
 * compress methods act on the rows whose isSelected flag is set. Deletes run on the ExecutorHolder
 * executor and post UI work back through MainHandler, and FileOperationListener receives the
 * results. AppGlobals.context must be set before this class is first used, because the static
 * initializer reads its package name.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaritor.business.compress.activity.CompressActivity;
import com.quaritor.business.compress.bean.FileBean;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileManager {
    /**
     * Fallback root for when external storage is not mounted: the data directory, then "data",
     * then the package name, ending with a separator.
     */
    private static final String DATA_DIR_PATH;
    /**
     * Ends with a separator, so a directory name can be appended straight onto it, as the static
     * block does.
     */
    public static final String EXTERNAL_STORAGE_PATH;
    /**
     * Icon table indexed by file type code; getIconResourceForMode checks the bounds before
     * reading it.
     */
    public static final int[] FILE_ICON_RES;
    /**
     * Default storage root when external storage is mounted; built from EXTERNAL_STORAGE_PATH and
     * ending with a separator.
     */
    private static final String APP_DIR_PATH;
    /**
     * Set by the first getStorageRoot call and never cleared afterwards, so later edits to the
     * preference are not seen by this class until the process restarts.
     */
    private static String storagePathCache;

    static {
        // Fourteen entries, so valid type codes are 0 to 13; fj fills several slots and is also
        // the fallback for out-of-range codes.
        int[] icons = {R.drawable.fl, R.drawable.gf, R.drawable.g2, R.drawable.f1, R.drawable.fj, R.drawable.fj, R.drawable.fj, R.drawable.f2, R.drawable.fi, R.drawable.ge, R.drawable.fz, R.drawable.g1, R.drawable.g6, R.drawable.fj};
        FILE_ICON_RES = icons;
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String str = File.separator;
        sb.append(str);
        EXTERNAL_STORAGE_PATH = sb.toString();
        StringBuilder appDirBuilder = new StringBuilder();
        appDirBuilder.append(EXTERNAL_STORAGE_PATH);
        appDirBuilder.append("examplesoft");
        appDirBuilder.append(str);
        APP_DIR_PATH = appDirBuilder.toString();
        StringBuilder dataDirBuilder = new StringBuilder();
        dataDirBuilder.append(Environment.getDataDirectory().getAbsolutePath());
        dataDirBuilder.append(str);
        dataDirBuilder.append("data");
        dataDirBuilder.append(str);
        dataDirBuilder.append(AppGlobals.context.getPackageName());
        dataDirBuilder.append(str);
        DATA_DIR_PATH = dataDirBuilder.toString();
        storagePathCache = null;
    }

    public static int getIconResource(int type) {
        return getIconResourceForMode(type, 0);
    }

    /**
     * Mode 0 swaps the fl icon for fm, and other modes return the table entry unchanged. For
     * example, type 0 with mode 0 gives fm, type 0 with mode 1 gives fl, and type 14 or -1 gives
     * fj.
     */
    public static int getIconResourceForMode(int type, int mode) {
        if (type < 0 || type >= FILE_ICON_RES.length) {
            return R.drawable.fj;
        }
        int icon = FILE_ICON_RES[type];
        return (mode == 0 && icon == R.drawable.fl) ? R.drawable.fm : icon;
    }

    /**
     * Each directory getter appends a name and a trailing separator to the storage root, so
     * callers can concatenate a file name directly, as the create-folder dialog does. Only the
     * root itself is created, by getStorageRoot; these subdirectories are not.
     */
    public static String getDecompressionDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageRoot());
        sb.append("decompression");
        sb.append(File.separator);
        return sb.toString();
    }

    public static String getTempDecompressionDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageRoot());
        sb.append(".temp_decompression");
        sb.append(File.separator);
        return sb.toString();
    }

    public static String getTempCompressionDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageRoot());
        sb.append(".temp_compression");
        sb.append(File.separator);
        return sb.toString();
    }

    public static String getLastDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageRoot());
        sb.append("last");
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Returns at once and clears both temp directories on the executor, so callers must not expect
     * them to be empty yet.
     */
    public static void clearTempDirectories() {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public final void run() {
                FileUtil.clearDir(getTempDecompressionDirectory());
                FileUtil.clearDir(getTempCompressionDirectory());
            }
        });
    }

    /**
     * Cuts at the last dot: "a.tar.gz" gives "a.tar", "readme" is returned unchanged, and ".cfg"
     * gives "". Null and empty input come back as they are.
     */
    public static String stripExtension(String name) {
        int index;
        if (name != null && name.length() > 0 && (index = name.lastIndexOf('.')) >= 0 && index < name.length()) {
            return name.substring(0, index);
        }
        return name;
    }

    // Appends "(n)" before the extension until no file with that name exists
    public static String uniqueFilePath(String dirPath, String fileName) {
        // Each attempt builds on the original name, so the counters don't nest. If "a.zip" and
        // "a(1).zip" exist, the result is "a(2).zip". A dot at index 0 counts as no extension, so
        // ".cfg" becomes ".cfg(1)". A free first name is returned as is.
        File file = new File(dirPath, fileName);
        int i = 1;
        while (file.exists() && i < Integer.MAX_VALUE) {
            if (fileName.lastIndexOf(".") > 0) {
                int dotIndex = fileName.lastIndexOf(".");
                file = new File(dirPath, fileName.substring(0, dotIndex) + "(" + i + ")" + fileName.substring(dotIndex));
            } else {
                file = new File(dirPath, fileName + "(" + i + ")");
            }
            i++;
            if (!file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The extension is passed separately and must carry its own dot. For example, ("report",
     * ".7z") gives "report.7z", then "report(1).7z" if that is taken.
     */
    public static String uniqueFilePathWithSuffix(String dirPath, String fileName, String extension) {
        File file = new File(dirPath, fileName + extension);
        int i = 1;
        while (file.exists() && i < Integer.MAX_VALUE) {
            file = new File(dirPath, fileName + "(" + i + ")" + extension);
            i++;
            if (!file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The path for name inside dir, the copy target of an import.
     */
    public static String buildPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /**
     * A free path for name inside dir, as uniqueFilePath gives.
     */
    public static String uniqueFilePathIn(String dir, String name) {
        return uniqueFilePath(dir, name);
    }

    /**
     * Resolution order: a non-blank saved preference; otherwise the app directory when storage
     * state is "mounted", else the data directory. A default chosen this way is written back to
     * the preference, so later launches keep it even if the storage state changes.
     */
    private static String getStorageRoot() {
        if (storagePathCache == null) {
            String path = SpUtils.getString("public_storage_path", "");
            if (path.trim().length() == 0) {
                if (Environment.getExternalStorageState().equals("mounted")) {
                    path = APP_DIR_PATH;
                } else {
                    path = DATA_DIR_PATH;
                }
                SpUtils.putString("public_storage_path", path);
            }
            File file = new File(path);
            // The directory is created when it is missing or when a plain file sits at that path;
            // the result of mkdirs is not checked.
            if (!file.exists() || file.isFile()) {
                file.mkdirs();
            }
            storagePathCache = path;
        }
        return storagePathCache;
    }

    /**
     * listFiles gives null when the path is not a readable directory, and the result is then an
     * empty list. sizeStr is only filled when calculateSize is true.
     */
    public static ArrayList<FileBean> listDirectory(String path, boolean calculateSize) {
        int count;
        ArrayList<FileBean> results = new ArrayList<>();
        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                FileBean item = new FileBean();
                item.name = file.getName();
                item.file = file;
                item.absolutePath = file.getAbsolutePath();
                item.updateTime = file.lastModified();
                item.createTime = DateFormatter.formatDate(file.lastModified());
                // Stays 0 for plain files; only folders overwrite it below.
                item.itemCount = 0;
                if (calculateSize) {
                    File sizeFile = FileUtil.getFileByPath(item.absolutePath);
                    if (sizeFile == null || !sizeFile.exists()) {
                        item.sizeStr = "";
                    } else {
                        item.sizeStr = FileSizeFormatter.formatFileSize(sizeFile.length());
                    }
                }
                // A folder's itemCount counts only its direct children, not the ones below them,
                // and is 0 when its children can't be listed.
                if (file.isDirectory()) {
                    item.type = FileBean.TYPE_FOLDER;
                    File[] children = file.listFiles();
                    if (children != null) {
                        count = children.length;
                    } else {
                        count = 0;
                    }
                    item.itemCount = count;
                    item.ex = "";
                } else {
                    // ex is the text after the last dot in the full path. For "/sd/a.zip" it is
                    // "zip". For "/sd/my.dir/notes" the dot belongs to a parent folder, the text
                    // "dir/notes" contains a separator, and ex is cleared to "".
                    if (item.absolutePath.contains(".")) {
                        item.ex = item.absolutePath.substring(item.absolutePath.lastIndexOf(".") + 1);
                    }
                    if (item.ex != null && item.ex.contains(File.separator)) {
                        item.ex = "";
                    }
                    item.type = MediaFileHelper.getFileType(item.absolutePath);
                }
                results.add(item);
            }
        }
        // NewestFirstComparator orders the rows by updateTime, descending.
        Collections.sort(results, new NewestFirstComparator());
        return results;
    }

    public static void showCreateFolderDialog(final Activity activity, final FileOperationListener listener) {
        // The dialog is only built from the permission callback, so nothing shows until
        // requestPermissions invokes it.
        PermissionRequester.getInstance().requestPermissions(activity, () -> showCreateFolderDialogInternal(activity, listener));
    }

    private static void showCreateFolderDialogInternal(Activity activity, final FileOperationListener listener) {
        // The same tracking call is repeated with a different fifth argument when the user
        // confirms or cancels.
        EventTracker.logActivity("1000003", "page", "lscompress", "", "", "show");
        final NewFolderDialog folderDialog = new NewFolderDialog(activity);
        View view = LayoutInflater.from(folderDialog.context).inflate(R.layout.an, null);
        folderDialog.nameInput = view.findViewById(R.id.ez);
        folderDialog.cancelButton = view.findViewById(R.id.nx);
        folderDialog.confirmButton = view.findViewById(R.id.ny);
        // The minimum width is the full display width, but the layout params below set the dialog
        // width to the display width minus 74dp.
        view.setMinimumWidth(folderDialog.display.getWidth());
        folderDialog.dialog = folderDialog.new InputDialog(folderDialog.context);
        // The dialog is the screen width minus 74dp wide; -2 is WRAP_CONTENT for the height.
        int width = folderDialog.display.getWidth() - DensityUtil.dpToPx(74);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, -2);
        folderDialog.dialog.setContentView(view, params);
        folderDialog.dialog.getWindow().setGravity(Gravity.CENTER);
        folderDialog.dialog.setOnDismissListener(folderDialog.new DismissHandler());
        // The new folder always goes under getLastDirectory(), not the folder being browsed.
        // mkdirs also creates missing parents. An existing name only shows a toast and does not
        // call the listener.
        folderDialog.callback = new NewFolderDialog.NewFolderCallback() {
            @Override
            public final void onConfirm(String folderName) {
                EventTracker.logActivity("1000003", "page", "lscompress", "", "2", "click");
                folderDialog.dismiss();
                File targetFile = new File(FileManager.getLastDirectory() + folderName);
                if (!targetFile.exists()) {
                    if (targetFile.mkdirs()) {
                        if (listener != null) {
                            listener.onFolderCreated();
                        }
                        ToastUtil.show("创建成功");
                        return;
                    }
                    ToastUtil.show("创建失败");
                    return;
                }
                ToastUtil.show("文件夹已存在，请更换名称后重新创建");
            }

            @Override
            public final void onCancel() {
                folderDialog.dismiss();
                EventTracker.logActivity("1000003", "page", "lscompress", "", "1", "click");
            }
        };
        // Both buttons share the dialog's single click listener.
        folderDialog.cancelButton.setOnClickListener(folderDialog.clickListener);
        folderDialog.confirmButton.setOnClickListener(folderDialog.clickListener);
        if (folderDialog.dialog != null) {
            folderDialog.dialog.show();
        }
    }

    /**
     * A rename is only offered when exactly one item is selected; position is that item's index in
     * items and is handed on to onRenamed.
     */
    public static void showRenameDialog(Activity activity, List<FileBean> items, FileOperationListener listener) {
        String message;
        FileBean selectedItem = null;
        int count = 0;
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            FileBean item = items.get(i);
            if (item.isSelected) {
                count++;
                selectedItem = item;
                position = i;
            }
        }
        if (count == 0) {
            message = "请选择需要重命名的文件或文件夹";
        } else if (count == 1) {
            showRenameFileDialog(activity, selectedItem, listener, position);
            return;
        } else {
            message = "重命名只可单个文件进行操作";
        }
        ToastUtil.show(message);
    }

    public static void showRenameFileDialog(Context context, final FileBean item, final FileOperationListener listener, final int position) {
        final RenameDialog renameDialog = new RenameDialog(context);
        // The input shows the name without its extension, fully selected, so typing replaces the
        // whole base name.
        String nameWithoutExt = stripExtension(item.name);
        View view = LayoutInflater.from(renameDialog.context).inflate(R.layout.dk, null);
        renameDialog.nameInput = view.findViewById(R.id.ez);
        renameDialog.confirmButton = view.findViewById(R.id.nz);
        renameDialog.clearLayout = view.findViewById(R.id.gv);
        renameDialog.clearIcon = view.findViewById(R.id.gw);
        view.setMinimumWidth(renameDialog.display.getWidth());
        renameDialog.dialog = new BaseDialog(renameDialog.context, R.style.fb);
        int width = renameDialog.display.getWidth() - DensityUtil.dpToPx(74);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, -2);
        renameDialog.dialog.setContentView(view, params);
        renameDialog.dialog.getWindow().setGravity(Gravity.CENTER);
        renameDialog.nameInput.setText(nameWithoutExt);
        renameDialog.nameInput.setSelection(0, nameWithoutExt.length());
        renameDialog.callback = new RenameDialog.RenameCallback() {
            @Override
            public final void onConfirm(String newName) {
                // The old extension is always added back, so the dialog only changes the base
                // name.
                // Folders (ex "") and files without an extension (ex "?") get no suffix.
                String newFileName = item.ex == null || item.ex.isEmpty() || "?".equals(item.ex) ? newName : newName + "." + item.ex;
                // The stored path is built from item.file's parent, while the disk rename below
                // uses the parent of the file looked up from absolutePath.
                String newFilePath = item.file.getParent() + File.separator + newFileName;
                File targetFile = FileUtil.getFileByPath(item.absolutePath);
                boolean success = false;
                // Fails when the original is missing, the new name is invalid, a file with the new
                // name already exists, or renameTo returns false. An unchanged name counts as
                // success and leaves the disk untouched.
                if (targetFile != null && targetFile.exists() && !FileNameChecker.isInvalidName(newFileName)) {
                    if (newFileName.equals(targetFile.getName())) {
                        success = true;
                    } else {
                        File newFile = new File(targetFile.getParent() + File.separator + newFileName);
                        if (newFile.exists() || !targetFile.renameTo(newFile)) {
                            success = false;
                        } else {
                            success = true;
                        }
                    }
                }
                if (success) {
                    item.absolutePath = newFilePath;
                    item.name = newFileName;
                    // delete works on item.file
                    item.file = new File(newFilePath);
                    if (listener != null) {
                        listener.onRenamed(position);
                    }
                    ToastUtil.show("重命名成功");
                } else {
                    ToastUtil.show("重命名失败");
                }
                // The dialog closes on both success and failure.
                renameDialog.dismiss();
            }
        };
        renameDialog.clearIcon.setOnClickListener(renameDialog.clickListener);
        renameDialog.confirmButton.setOnClickListener(renameDialog.clickListener);
        renameDialog.clearLayout.setOnClickListener(renameDialog.clickListener);
        if (renameDialog.dialog != null) {
            renameDialog.dialog.show();
        }
    }

    /**
     * The MIME type is chosen by suffix: ".zip" and ".rar" get their own types, and every other
     * name gets the 7z type. The values are only inserted on API 26 and above; below that the
     * method does nothing.
     */
    public static void insertMediaRecord(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        long currentTime = System.currentTimeMillis();
        String name = file.getName();
        String mimeType = "application/x-7z-compressed";
        if (name.endsWith(".zip")) {
            mimeType = "application/zip";
        } else if (name.endsWith(".rar")) {
            mimeType = "application/rar";
        }
        ContentValues values = new ContentValues();
        values.put("title", name);
        values.put("_display_name", name);
        values.put("mime_type", mimeType);
        values.put("datetaken", Long.valueOf(currentTime));
        values.put("date_modified", Long.valueOf(currentTime));
        values.put("date_added", Long.valueOf(currentTime));
        values.put("orientation", (Integer) 0);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", Long.valueOf(file.length()));
        if (Build.VERSION.SDK_INT >= 26) {
            resolver.insert(MediaStore.Files.getContentUri("external"), values);
        }
    }

    /**
     * Folders go through deleteFile and plain files through deleteFileAndScan. Their boolean
     * results are not read: anyDeleted only records that something was selected. Unselected items
     * are collected into remainingItems, which is handed to onDeleted.
     */
    public static void deleteSelectedFiles(final BaseActivity activity, final List<FileBean> items, final FileOperationListener listener) {
        ExecutorHolder.execute(new Runnable() {
            @Override
            public final void run() {
                List<FileBean> remainingItems = new ArrayList<>();
                boolean deletedAny = false;
                for (FileBean item : items) {
                    if (item.isSelected) {
                        if (item.file.isDirectory()) {
                            FileManager.deleteFile(item.file);
                        } else {
                            FileManager.deleteFileAndScan(item.file);
                        }
                        // The loading indicator is posted once, for the first selected item. Both
                        // posts go to the same main handler, so it is queued before the dismiss
                        // posted after the loop.
                        if (!deletedAny) {
                            MainHandler.get().post(new Runnable() {
                                @Override
                                public final void run() {
                                    // The activity may have been closed while the background work
                                    // ran, so both UI posts check isActivityInvalid first.
                                    if (!activity.isActivityInvalid()) {
                                        activity.showLoading("正在删除...");
                                    }
                                }
                            });
                        }
                        deletedAny = true;
                    } else {
                        remainingItems.add(item);
                    }
                }
                // A final copy so the anonymous Runnable below can read the flag.
                final boolean anyDeleted = deletedAny;
                MainHandler.get().post(new Runnable() {
                    @Override
                    public final void run() {
                        if (!activity.isActivityInvalid()) {
                            activity.dismissLoading();
                        }
                        if (anyDeleted) {
                            if (listener != null) {
                                listener.onDeleted(remainingItems);
                            }
                            ToastUtil.show("删除成功");
                            return;
                        }
                        ToastUtil.show("请选择需要删除的文件或文件夹");
                    }
                });
            }
        });
    }

    /**
     * Returns true only when at least one selected path was handed to CompressActivity. Paths keep
     * their order in files.
     */
    public static boolean compressSelected(Activity activity, List<FileBean> files, String type) {
        ArrayList<String> paths = new ArrayList<>();
        for (FileBean item : files) {
            if (item.isSelected) {
                paths.add(item.absolutePath);
                // a selected folder switches the requested format code to its folder variant
                if (item.type == FileBean.TYPE_FOLDER) {
                    if ("7".equals(type)) {
                        type = "8";
                    } else if ("11".equals(type)) {
                        type = "12";
                    }
                }
            }
        }
        if (paths.size() > 0) {
            CompressActivity.startWithFiles(activity, paths, type);
            return true;
        }
        ToastUtil.show("请选择要压缩的文件或文件夹");
        return false;
    }

    /**
     * Sends a per-file media scanner broadcast so the media index picks up the deletion; any
     * exception is only printed.
     */
    private static void notifyMediaScanner(File file) {
        try {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            AppGlobals.context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The scanner is notified whether or not the delete succeeded.
     */
    public static boolean deleteFileByPath(String path) {
        boolean success = FileUtil.deleteDir(FileUtil.getFileByPath(path));
        try {
            notifyMediaScanner(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean deleteFile(File file) {
        // Uses FileUtil.deleteDir, which the delete loop calls for folders.
        boolean success = FileUtil.deleteDir(file);
        notifyMediaScanner(file);
        return success;
    }

    public static boolean deleteFileAndScan(File file) {
        // Uses FileUtil.deleteFile, which the delete loop calls for plain files; this also
        // notifies the scanner.
        boolean success = FileUtil.deleteFile(file);
        notifyMediaScanner(file);
        return success;
    }
}
