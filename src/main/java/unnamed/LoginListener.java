/*
 * Callbacks that LoginDialogManager implements to restart the code countdown and to report login
 * failure or success.
 */
package unnamed;

public interface LoginListener {
    void startCountdown();

    void onLoginFailed(String errMsg);

    void onLoginSuccess();
}
