/*
 * Forwards the application to WeChatConfig.init, which is its whole work.
 */
package unnamed;

import android.app.Application;

/**
 * Login set-up after consent: the WeChat login credentials.
 */
public final class LoginManager {
    public static void init(Application application) {
        WeChatConfig.init(application);
    }
}
