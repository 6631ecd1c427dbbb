/*
 * Every variant ends in toast, which reposts itself to the main thread when called on another
 * thread, so a toast is always built on the main looper. Resource ids are resolved with
 * AppGlobals.context first.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread (shown on the main thread).
 */
public final class ToastUtil {

    public static void show(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppGlobals.context.getString(resId));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showLong(int resId) {
        toast(AppGlobals.context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void toast(final CharSequence text, final int duration) {
        // Comparing loopers also covers threads that have no looper, because myLooper() returns
        // null there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.post(() -> toast(text, duration));
            return;
        }
        Toast.makeText(AppGlobals.context, text, duration).show();
    }
}
