/*
 * Converts dp to pixels using the screen density. For example, at density 2.75, 15 dp is 41.25 px,
 * which dpToPx rounds to 41.
 */
package unnamed;

import android.content.Context;

public final class UiUtils {

    /** dp to whole pixels, rounded. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dip2px(context, dp));
    }

    /** dp to pixels. */
    public static float dip2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dp(Context context, int dp) {
        return dip2px(context, dp);
    }
}
