package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import com.quaritor.lscompress.R;

public final class ClickGuard {

    /* 快速点击间隔（毫秒）*/
    private static final long FAST_CLICK_THRESHOLD = 500;
    /**
     * Shared by every caller of isFastClick, so a tap on one view blocks taps on any other view
     * for 500 ms.
     */
    private static long lastClickTime = 0;

    /**
     * 检测是否是快速点击
     *
     * @return true: 500ms 内的重复点击；false: 正常点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - lastClickTime;
        // Only an accepted click moves the window; rejected clicks do not extend it, so steady
        // tapping still passes once every 500 ms.
        if (timeDifference >= FAST_CLICK_THRESHOLD) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check whether an Activity should not be used (null, finishing, or destroyed).
     */
    public static boolean isActivityDead(Activity activity) {
        // isDestroyed exists only from API 17, so older devices are judged by isFinishing alone.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDead(activity);
    }

    /**
     * Check whether a Context's Activity has been finished or destroyed.
     * If the context is not an Activity, always returns true.
     */
    public static boolean isContextDead(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        // Any non-Activity context, including null, counts as dead.
        return true;
    }

    /**
     * Per-view rate limiter — unlike the static {@link #isFastClick()},
     * this allows different views to be clicked in quick succession.
     */
    public static boolean isRepeatTap(View view) {
        // Zero when the view holds no time yet, so the first tap is always accepted.
        long last = 0;
        Object saved = view.getTag(R.id.tag_repeat);
        if (saved instanceof Long) last = (Long) saved;
        long now = System.currentTimeMillis();
        if (now - last < FAST_CLICK_THRESHOLD) return true;
        view.setTag(R.id.tag_repeat, now);
        return false;
    }
}
