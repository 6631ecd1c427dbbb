/*
 * Runnable that shows the password dialog again after a wrong password and reports the answer back
 * to a waiting thread. The answer goes into shared one-element arrays, and waitingThread is then
 * interrupted, so any code holding the same arrays can read the result once that thread wakes.
 * Cancel stores null and false; confirm stores the text and true.
 */
package unnamed;

import com.quaritor.business.compress.bean.FileBean;

final class PasswordPromptRunnable implements Runnable {
    final ArchiveWorker.Entry entry;
    final FileBean fileBean;
    /**
     * One-element array that receives the password entered, or null on cancel.
     */
    final String[] passwordHolder;
    /**
     * One-element array that receives true on confirm and false on cancel.
     */
    final boolean[] confirmedHolder;
    /**
     * The password that was rejected; entering it again is ignored.
     */
    final String lastPassword;
    final Thread waitingThread;

    PasswordPromptRunnable(ArchiveWorker.Entry entry, FileBean fileBean, String[] passwordHolder, boolean[] confirmedHolder, String lastPassword, Thread waitingThread) {
        this.entry = entry;
        this.fileBean = fileBean;
        this.passwordHolder = passwordHolder;
        this.confirmedHolder = confirmedHolder;
        this.lastPassword = lastPassword;
        this.waitingThread = waitingThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ToastUtil.show("请输入正确的密码");
        // The dialog is built with the task's context and titled with the archive's name.
        PasswordDialog passwordDialog = new PasswordDialog(this.entry.task.context).create(this.fileBean.name);
        passwordDialog.passwordInput.setHint("请输入正确的密码");
        passwordDialog.setListener(new RetryListener(passwordDialog));
        passwordDialog.show();
    }

    class RetryListener implements PasswordDialog.PasswordListener {
        final PasswordDialog dialog;

        RetryListener(PasswordDialog passwordDialog) {
            this.dialog = passwordDialog;
        }

        @Override // unnamed.PasswordDialog.PasswordListener
        public final void onCancel() {
            this.dialog.dismiss();
            // The holders are written before the interrupt, so the woken thread sees the cancel.
            passwordHolder[0] = null;
            confirmedHolder[0] = false;
            if (waitingThread != null) {
                waitingThread.interrupt();
            }
        }

        @Override // unnamed.PasswordDialog.PasswordListener
        public final void onConfirm(String result) {
            if (result == null) {
                result = "";
            }
            // A null entry counts as "". Re-entering the rejected password returns without closing
            // the dialog or waking the thread, so the user must type a different one or cancel.
            if (result.equals(lastPassword)) {
                return;
            }
            passwordHolder[0] = result;
            confirmedHolder[0] = true;
            this.dialog.dismiss();
            if (waitingThread != null) {
                waitingThread.interrupt();
            }
        }
    }
}
