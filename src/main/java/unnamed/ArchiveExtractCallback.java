/*
 * Bridges an archive library's extract callbacks to the app: progress, ratio, current-file and
 * error events become ExtractMessage objects passed to the supplied handler function, and a shared
 * AtomicBoolean lets open_CheckBreak abort the operation. When the library asks for a password,
 * cryptoGetTextPassword posts a PasswordDialog to the main looper and blocks the calling thread on
 * a lock and condition until a dialog handler stores an answer and signals. The answer, possibly
 * null, is kept in password, so once a non-empty one is known later requests get it without a
 * prompt. Many of the remaining callbacks just return 0.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.syvelix.archiver.Archive;
import com.syvelix.archiver.ExtractCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

// 解压进度回调
public final class ArchiveExtractCallback implements ExtractCallback {
    /**
     * Null means no answer yet or a prompt that was closed; the dialog handlers never store an
     * empty string because onConfirm skips empty input.
     */
    private String password = null;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = this.lock.newCondition();
    /**
     * Ends the wait in cryptoGetTextPassword; guiSetPassword sets it even for null, so closing the
     * prompt also releases the waiter.
     */
    private AtomicBoolean passwordReady = new AtomicBoolean(false);
    /**
     * Set when a prompt is started; this class never sets it back to false.
     */
    public AtomicBoolean passwordAsked = new AtomicBoolean(false);
    private String dialogTitle;
    private AtomicBoolean cancelled;
    private Context context;
    /**
     * Filled by setTotal and copied into every COMPLETED message; it reads 0 if setCompleted comes
     * first.
     */
    private long total;
    private long completed;
    private long numFiles;
    private Function<ExtractMessage, Void> messageHandler;

    @Override
    public final void extractResult(long hresult) {
    }

    @Override
    public final void openResult(String archivePath, long hresult, boolean encrypted) {
    }

    @Override
    public final String guiGetPassword() {
        return this.password;
    }

    @Override
    public final boolean guiIsPasswordSet() {
        return this.password != null;
    }

    @Override
    public final void guiSetPassword(String password) {
        // The dialog handlers below call this under lock and then signal, and the waiter re-checks
        // the flag under the same lock, so it sees the stored password once woken.
        this.passwordReady.set(true);
        this.password = password;
    }

    @Override
    public final void open_ClearPasswordWasAskedFlag() {
    }

    @Override
    public final long open_CryptoGetTextPassword(String archiveName) {
        return 0;
    }

    @Override
    public final long open_GetPasswordIfAny(String archiveName) {
        return 0;
    }

    @Override
    public final boolean open_WasPasswordAsked() {
        return false;
    }

    @Override
    public final long setPassword(String password) {
        return 0;
    }

    @Override
    public final long thereAreNoFiles() {
        return 0;
    }

    @Override
    public final void beforeOpen(String archivePath) {
    }

    /**
     * cancelled is shared with the caller; setting it true makes open_CheckBreak return E_ABORT.
     */
    public ArchiveExtractCallback(Context context, Function<ExtractMessage, Void> handler, AtomicBoolean cancelled, String dialogTitle) {
        this.cancelled = cancelled;
        this.context = context;
        this.messageHandler = handler;
        this.dialogTitle = dialogTitle;
    }

    // 用户关闭弹窗：以空密码唤醒等待线程
    private Void clearPassword() {
        this.lock.lock();
        try {
            // Storing null still marks the prompt answered, so the waiter returns null instead of
            // waiting on.
            this.guiSetPassword(null);
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
        return null;
    }

    // 用户提交密码：保存并唤醒等待线程
    private Void submitPassword(String password) {
        this.lock.lock();
        try {
            this.guiSetPassword(password);
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }
        return null;
    }

    // 弹窗消失时若仍未设置密码，则唤醒等待线程
    private Void cancelPasswordPrompt() {
        this.lock.lock();
        try {
            // Skipped after a confirm: submitPassword has already stored e.g. "abc", so the
            // dismissal that follows leaves "abc" in place and does not signal twice.
            if (!this.guiIsPasswordSet()) {
                this.guiSetPassword(null);
                this.condition.signalAll();
            }
        } finally {
            this.lock.unlock();
        }
        return null;
    }

    private void showPasswordDialog() {
        PasswordDialog dialog;
        PasswordDialog.PasswordDialogListener listener;
        dialog = new PasswordDialog(this.context).create(this.dialogTitle);
        // A plain PasswordDialogListener, not a PasswordListener, so setListener leaves the dialog
        // cancelable and Back reaches onDismiss, which releases the waiter.
        listener = new PasswordDialog.PasswordDialogListener() {
            @Override
            public final void onDismiss() {
                ArchiveExtractCallback.this.cancelPasswordPrompt();
            }

            @Override
            public final void onConfirm(String text) {
                // Empty input is not submitted; the dismiss below then reaches
                // cancelPasswordPrompt, which finds no password and wakes the waiter with null.
                if (!TextUtils.isEmpty(text)) {
                    ArchiveExtractCallback.this.submitPassword(text);
                }
                dialog.dismiss();
            }

            @Override
            public final void onCancel() {
                ArchiveExtractCallback.this.clearPassword();
            }
        };
        dialog.setListener(listener);
        dialog.show();
    }

    @Override
    public final void addErrorMessage(String message) {
        ExtractMessage extractMessage = new ExtractMessage();
        extractMessage.type = ExtractMessage.ExtractMessageType.ERROR;
        extractMessage.errorMessage = message;
        // Function.apply is only available from API 24, so below it the message is dropped; every
        // handler call in this class has the same guard.
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageHandler.apply(extractMessage);
        }
    }

    // 在主线程弹出密码框，并阻塞当前线程直到用户给出结果
    @Override
    public final String cryptoGetTextPassword(String archiveName) {
        // Null or empty leads to a new prompt; a stored non-empty password is reused with no
        // dialog.
        if (!TextUtils.isEmpty(this.password)) {
            return this.password;
        }
        this.passwordAsked.set(true);
        // An earlier prompt's answer (cancelled or empty) must not end this wait.
        this.passwordReady.set(false);
        // Must be called off the main thread: the dialog is shown from the main looper, which the
        // wait below would keep blocked, so it would never show.
        new Handler(this.context.getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                ArchiveExtractCallback.this.showPasswordDialog();
            }
        });
        this.lock.lock();
        try {
            // The loop covers spurious wake-ups, and an interrupt is only printed before waiting
            // again, so only a dialog handler ends the wait.
            while (!this.passwordReady.get()) {
                try {
                    this.condition.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Null when the prompt was closed or confirmed with empty input.
            return this.password;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final long askOverwrite(String existPath, long existTime, long existSize, String newPath, long newTime, long newSize, int answer) {
        return 0;
    }

    @Override
    public final long askWrite(String srcPath, int srcIsFolder, long srcTime, long srcSize, String destPathRequest, String destPathResult, int writeAnswer) {
        return 0;
    }

    @Override
    public final long messageError(String message) {
        return 0;
    }

    @Override
    public final long prepareOperation(String itemPath, boolean isFolder, int askExtractMode, long index) {
        return 0;
    }

    @Override
    public final long setCompleted(long completedBytes) {
        ExtractMessage extractMessage = new ExtractMessage();
        extractMessage.type = ExtractMessage.ExtractMessageType.COMPLETED;
        extractMessage.completed = completedBytes;
        extractMessage.total = this.total;
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageHandler.apply(extractMessage);
        }
        return 0;
    }

    @Override
    public final long setCurrentFilePath(String itemPath, long completedBytes) {
        this.completed = completedBytes;
        ExtractMessage extractMessage = new ExtractMessage();
        extractMessage.type = ExtractMessage.ExtractMessageType.FILE;
        extractMessage.currentFilePath = itemPath;
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageHandler.apply(extractMessage);
        }
        return 0;
    }

    @Override
    public final long setTotal(long totalBytes) {
        this.total = totalBytes;
        return 0;
    }

    @Override
    public final long setNumFiles(long numFiles) {
        this.numFiles = numFiles;
        return 0;
    }

    // 非 0 结果返回 E_FAIL
    @Override
    public final long setOperationResult(int opResult, long completedBytes, boolean encrypted) {
        this.completed = completedBytes;
        if (opResult != 0) {
            return Archive.E_FAIL;
        }
        return 0;
    }

    @Override
    public final long showMessage(String message) {
        return 0;
    }

    @Override
    public final long setRatioInfo(long inSize, long outSize) {
        ExtractMessage extractMessage = new ExtractMessage();
        extractMessage.type = ExtractMessage.ExtractMessageType.RATIO;
        extractMessage.inSize = inSize;
        extractMessage.outSize = outSize;
        if (Build.VERSION.SDK_INT >= 24) {
            this.messageHandler.apply(extractMessage);
        }
        return 0;
    }

    // 已取消时返回 E_ABORT
    @Override
    public final long open_CheckBreak() {
        if (this.cancelled.get()) {
            return Archive.E_ABORT;
        }
        return 0;
    }

    @Override
    public final long open_SetCompleted(long files, long bytes) {
        return 0;
    }

    @Override
    public final long open_SetTotal(long files, long bytes) {
        // Shares numFiles with setNumFiles; whichever is called last wins.
        this.numFiles = files;
        return 0;
    }

    // 进度消息载体
    public static final class ExtractMessage {
        public String currentFilePath;

        public long completed;

        public long total;

        public long inSize;

        public long outSize;

        /**
         * Defaults to 0, which none of the ExtractMessageType constants use; every sender sets it.
         * Each type fills its own fields: ERROR errorMessage, RATIO inSize and outSize, FILE
         * currentFilePath, COMPLETED completed and total.
         */
        public int type = 0;

        public String errorMessage;

        // 进度消息类型
        public static final class ExtractMessageType {
            private static final int[] ALL;

            protected ExtractMessageType() {
            }

            public static final int ERROR = 1;
            public static final int RATIO = 2;
            public static final int FILE = 3;
            public static final int COMPLETED = 4;

            static {
                ALL = new int[]{ERROR, RATIO, FILE, COMPLETED};
            }

            public static int[] values() {
                // Returns a copy, so a caller that changes the array leaves ALL intact.
                return (int[]) ALL.clone();
            }
        }
    }
}
