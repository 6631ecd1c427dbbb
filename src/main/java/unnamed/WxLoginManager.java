/*
 * Singleton holding the context and the listener for a WeChat login. Its inner AuthListener takes
 * the raw auth result and either forwards errors or hands the profile to WxAuthHandler.
 */
package unnamed;

import android.content.Context;

public class WxLoginManager {

    private static WxLoginManager instance;
    Context context;
    WxLoginListener listener;

    public static WxLoginManager getInstance() {
        if (instance == null) {
            synchronized (WxLoginManager.class) {
                if (instance == null) {
                    instance = new WxLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * After release, an AuthListener created earlier still refers to the old instance, whose
     * listener and context are now null.
     */
    public static void release() {
        if (instance != null) {
            instance.listener = null;
            instance.context = null;
            instance = null;
        }
    }

    /**
     * Being an inner class, it reads the outer instance's listener and context when each callback
     * arrives, not when it is created.
     */
    final class AuthListener implements WxLoginListener {
        @Override
        public final void onError(int code, int state, String errMsg) {
            listener.onError(code, state, errMsg);
        }

        @Override
        public final void onSuccess(UserProfile userProfile) {
            // nickname passes through TextFilter before WxAuthHandler uses it.
            userProfile.nickname = TextFilter.filter(userProfile.nickname);
            WxAuthHandler helper = new WxAuthHandler(context);
            helper.login(userProfile, listener);
        }
    }
}
