/*
 * Runs archive work off the main thread and reports to SelectDialogListener on the main thread.
 * extract copies the archive list and shows a cancellable progress dialog. A new thread then feeds
 * each archive to extractOne, which runs an Entry into a temp folder and renames the result into
 * the decompression folder. listEntries runs an Entry in list mode, caches one archive's full item
 * list under the object's lock, and filters out one folder level. Entry repeats engine attempts
 * with answers from PasswordPromptRunnable, and before each attempt it writes that attempt's
 * password and passwordAsked onto the worker.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.quaritor.business.compress.bean.FileBean;
import com.syvelix.archiver.Archive;
import com.syvelix.archiver.data.ArchiveItemsList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Lists and extracts archives through the engine on worker threads. Passwords are asked on the
 * main thread: first by ArchiveExtractCallback, after a wrong one by PasswordPromptRunnable.
 * Results reach the listener on the main thread.
 */
public final class ArchiveWorker {
    /**
     * Used for the progress dialog and, through Entry, for every ArchiveExtractCallback and its
     * password dialog.
     */
    final Activity context;
    final SelectDialogListener listener;
    /**
     * The password and the asked flag of the running attempt; the owner drops them on destroy.
     */
    public String password;
    /**
     * Every engine attempt overwrites this with its own callback's flag. When runs overlap on
     * several threads, it holds the flag of whichever attempt started last.
     */
    public AtomicBoolean passwordAsked;
    // 最近一次列出的压缩包，进入子目录时不再重新读取（也不再重复询问密码）
    private String listedPath;
    /**
     * Holds one archive only: listing a different path replaces the pair. Only a listing that
     * returned 0 is stored.
     */
    private ArchiveItemsList listedItems;

    public ArchiveWorker(Activity context, SelectDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The device's archives; sort 0 time (with date headers), 1 name, 2 type, 3 size.
     */
    public final void load(int sort) {
        // A null answer from the helper reaches deliverList, which turns it into an empty list.
        MediaFileHelper.loadArchivesSorted(sort, list -> deliverList(list));
    }

    /**
     * The extracted-files folder, newest first.
     */
    public final void load() {
        // Reads the folder on the executor and posts the result, so listeners get it on the main
        // thread.
        ExecutorHolder.execute(() -> {
            List<FileBean> list = FileManager.listDirectory(FileManager.getDecompressionDirectory(), true);
            MainHandler.get().post(() -> deliverList(list));
        });
    }

    /**
     * Both this and show forward unchanged to extract, so all three start the same run.
     */
    public final void load(List<FileBean> archives, String fromKey) {
        extract(archives, fromKey);
    }

    public final void show(List<FileBean> archives, String fromKey) {
        extract(archives, fromKey);
    }

    /**
     * Extracts each archive (FileBean.absolutePath) into a new folder of the decompression folder,
     * named after the archive. The progress dialog's cancel stops the run.
     */
    public final void extract(List<FileBean> archives, String fromKey) {
        // A copy, so later changes to the caller's list do not reach the worker thread's loop.
        final List<FileBean> list = new ArrayList<>(archives);
        // Shared by the dialog's cancel action, the archive loop, and every Entry and callback of
        // this run.
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        final ProgressDialog dialog = new ProgressDialog(this.context).build();
        dialog.setIndeterminate();
        dialog.setCancelable();
        dialog.setMessage("文件解压中");
        dialog.setCallback(() -> {
            cancelled.set(true);
            dialog.dismiss();
        });
        dialog.show();
        // ExtractMessage arrives on the engine thread; only the byte count moves the bar.
        final Function<ArchiveExtractCallback.ExtractMessage, Void> progress = msg -> {
            // The total > 0 test keeps the division from dividing by zero. For example, completed
            // 512 of total 2048 gives 512*100/2048 = 25.
            if (msg.type == ArchiveExtractCallback.ExtractMessage.ExtractMessageType.COMPLETED && msg.total > 0) {
                int percent = (int) (msg.completed * 100 / msg.total);
                // percent is captured per message and applied on the main thread, because the
                // dialog is a view.
                MainHandler.get().post(() -> dialog.setProgress(percent));
            }
            return null;
        };
        // A plain thread per run, since it may block for a long time inside the engine or while
        // waiting for a password answer.
        new Thread(() -> {
            boolean ok = true;
            for (FileBean bean : list) {
                // Checked before each archive: after a cancel no further archive starts, and the
                // run is reported as failed.
                if (cancelled.get()) {
                    ok = false;
                    break;
                }
                // The non-short-circuit &= still extracts the remaining archives after one fails.
                // For example, results true, false, true leave ok false.
                ok &= extractOne(new Entry(this, bean, cancelled, progress));
            }
            final boolean success = ok;
            MainHandler.get().post(() -> {
                dialog.dismiss();
                if (success) {
                    this.listener.onExtractComplete();
                    this.listener.onConfirmed();
                    this.listener.onLoadFailed();
                    this.listener.onStart();
                } else {
                    this.listener.onExtractFailed();
                    this.listener.onFailed();
                    this.listener.onLoadEnd();
                    this.listener.onCancel();
                }
            });
        }).start();
    }

    // 先解压到临时目录，成功后整体移入解压目录，失败或重试前清掉半成品
    private static boolean extractOne(Entry entry) {
        // The folder name comes from the archive's file name through stripExtension. The temp path
        // is made unique within the temp folder.
        String base = FileManager.stripExtension(new File(entry.fileBean.absolutePath).getName());
        File temp = new File(FileManager.uniqueFilePath(FileManager.getTempDecompressionDirectory(), base));
        // With items null, Entry.run works in extract mode. Only result 0 counts as success, so
        // E_ABORT and engine failures both return false.
        boolean ok = entry.run(temp, null) == 0;
        if (ok) {
            // The target name is picked only after success, so it is unique against whatever is in
            // the decompression folder at move time.
            File target = new File(FileManager.uniqueFilePath(FileManager.getDecompressionDirectory(), base));
            target.getParentFile().mkdirs();
            // renameTo returns false rather than throwing, and that false becomes the result.
            ok = temp.renameTo(target);
        }
        // Runs on both paths. After a successful rename nothing is left at temp; after a failure
        // this removes the partial output.
        FileUtil.deleteDir(temp);
        return ok;
    }

    /**
     * One folder level inside an archive (folder null: the root). Entries carry their in-archive
     * path as absolutePath; type 0 is a folder.
     */
    public final void listEntries(String archivePath, FileBean folder) {
        // The root is the empty string. It is compared with the part of each item path before its
        // last slash.
        final String parent = folder == null ? "" : folder.absolutePath;
        new Thread(() -> {
            ArchiveItemsList items = cachedItems(archivePath);
            if (items == null) {
                FileBean archive = new FileBean();
                archive.absolutePath = archivePath;
                archive.name = new File(archivePath).getName();
                items = new ArchiveItemsList();
                // List mode uses a fresh cancel flag that nothing sets and a progress function
                // that ignores messages, so only the wrong-password prompt can abort it.
                if (new Entry(this, archive, new AtomicBoolean(false), msg -> null).run(null, items) == 0) {
                    cacheItems(archivePath, items);
                } else {
                    // A failed listing shows an empty folder and is not cached, so the next call
                    // reads the archive again.
                    items.getItems().clear();
                }
            }
            final List<FileBean> result = new ArrayList<>();
            for (ArchiveItemsList.ArchiveItem item : items.getItems()) {
                int slash = item.path.lastIndexOf('/');
                // Example: "docs/a.txt" has its last slash at 4, so its parent is "docs" and it is
                // shown only when that folder is open. "b.txt" has no slash, so its parent is ""
                // and it shows at the root. "docs/sub/c.txt" is not shown in "docs".
                if (parent.equals(slash < 0 ? "" : item.path.substring(0, slash))) {
                    FileBean bean = new FileBean();
                    bean.name = item.name;
                    bean.absolutePath = item.path;
                    bean.type = item.directory ? FileBean.TYPE_FOLDER : MediaFileHelper.getFileType(item.name);
                    // The item list gives no date or size here, so both stay empty.
                    bean.createTime = "";
                    bean.sizeStr = "";
                    result.add(bean);
                }
            }
            MainHandler.get().post(() -> deliverList(result));
        }).start();
    }

    /**
     * listEntries threads can run at the same time. This lock is shared with cacheItems, so the
     * path and the items are read and written as a pair.
     */
    private synchronized ArchiveItemsList cachedItems(String archivePath) {
        return archivePath.equals(this.listedPath) ? this.listedItems : null;
    }

    private synchronized void cacheItems(String archivePath, ArchiveItemsList items) {
        this.listedPath = archivePath;
        this.listedItems = items;
    }

    // MediaFileHelper answers null when its query fails
    private void deliverList(List<FileBean> list) {
        // All four listener calls receive the same new ArrayList, so a change made by one listener
        // is seen by the next.
        ArrayList<FileBean> files = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.listener.onComplete(files);
        this.listener.onFilesExtracted(files);
        this.listener.onListLoaded(files);
        this.listener.onSelected(files);
    }

    /**
     * One engine run over one archive with its password prompts. After a wrong password it posts
     * PasswordPromptRunnable and sleeps until that runnable interrupts it with the answer.
     */
    static final class Entry {
        // PasswordPromptRunnable reads the task (and so the dialog's context) through this field
        final ArchiveWorker task;
        final FileBean fileBean;
        final AtomicBoolean cancelled;
        final Function<ArchiveExtractCallback.ExtractMessage, Void> progress;

        Entry(ArchiveWorker task, FileBean fileBean, AtomicBoolean cancelled, Function<ArchiveExtractCallback.ExtractMessage, Void> progress) {
            this.task = task;
            this.fileBean = fileBean;
            this.cancelled = cancelled;
            this.progress = progress;
        }

        /**
         * Extracts into outDir, or lists into items when outDir is null. Returns the engine's
         * HRESULT: 0, E_ABORT (cancelled, no password given) or a failure.
         */
        final int run(File outDir, ArchiveItemsList items) {
            // Null on the first attempt, so the callback asks for the password itself when the
            // archive needs one.
            String retryPassword = null;
            while (true) {
                if (outDir != null) {
                    // Every attempt starts from an empty folder or an empty list, so a failed
                    // attempt's partial output never mixes with the retry.
                    FileUtil.deleteDir(outDir);
                    outDir.mkdirs();
                } else {
                    items.getItems().clear();
                }
                // A new callback per attempt: it asks for a password at most once.
                ArchiveExtractCallback callback = new ArchiveExtractCallback(this.task.context, this.progress, this.cancelled, this.fileBean.name);
                // Published before the engine runs, so the owner sees the flag of the attempt in
                // progress.
                this.task.passwordAsked = callback.passwordAsked;
                // An empty answer is not preset: the callback would treat it as unset and ask again.
                if (!TextUtils.isEmpty(retryPassword)) {
                    callback.guiSetPassword(retryPassword);
                }
                Archive archive = new Archive();
                int result = outDir != null ? archive.extractArchive(this.fileBean.absolutePath, outDir.getPath(), callback) : archive.listArchive(this.fileBean.absolutePath, items, callback);
                // The password the callback ended up using, whether preset or typed; null means
                // none was used.
                String used = callback.guiGetPassword();
                this.task.password = used;
                // Only a failure with a password in use counts as a wrong password.
                if (result == 0 || result == Archive.E_ABORT || this.cancelled.get() || used == null) {
                    return result;
                }
                // One-element arrays let PasswordPromptRunnable hand back the answer and the
                // confirmation, which are read after this thread wakes.
                String[] answer = {null};
                boolean[] confirmed = {false};
                // Clears any leftover interrupt, so the sleep below cannot return before the
                // prompt has answered.
                Thread.interrupted();
                MainHandler.get().post(new PasswordPromptRunnable(this, this.fileBean, answer, confirmed, used, Thread.currentThread()));
                try {
                    // This waits until PasswordPromptRunnable interrupts the thread passed to it.
                    // By the Java memory model, an interrupt happens-before the interrupted thread
                    // sees it, so the runnable's writes to answer and confirmed are visible here.
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // the prompt has answered
                }
                if (!confirmed[0]) {
                    // A dismissed prompt returns the same code as a cancel, so extractOne and
                    // listEntries both treat it as failure.
                    return Archive.E_ABORT;
                }
                // The loop ends only on success, abort, cancel, or an attempt that used no
                // password.
                retryPassword = answer[0];
            }
        }
    }

    /**
     * Callers name the slots differently; every role calls all its names. List result: onComplete,
     * onFilesExtracted, onListLoaded, onSelected. Extraction succeeded: onExtractComplete,
     * onConfirmed, onLoadFailed, onStart. Failed or cancelled: onExtractFailed, onFailed, onLoadEnd,
     * onCancel. The second list hooks (onProgress, onFilesSkipped, onListUpdated, onCancelled) are
     * not called.
     */
    public interface SelectDialogListener {
        default void onComplete(ArrayList<FileBean> files) {
        }

        default void onFilesExtracted(ArrayList<FileBean> files) {
        }

        default void onListLoaded(ArrayList<FileBean> files) {
        }

        default void onSelected(ArrayList<FileBean> files) {
        }

        default void onExtractComplete() {
        }

        default void onConfirmed() {
        }

        default void onLoadFailed() {
        }

        default void onStart() {
        }

        default void onExtractFailed() {
        }

        default void onFailed() {
        }

        default void onLoadEnd() {
        }

        default void onCancel() {
        }

        default void onProgress(ArrayList<FileBean> files) {
        }

        default void onFilesSkipped(ArrayList<FileBean> files) {
        }

        default void onListUpdated(ArrayList<FileBean> files) {
        }

        default void onCancelled(ArrayList<FileBean> files) {
        }
    }
}
