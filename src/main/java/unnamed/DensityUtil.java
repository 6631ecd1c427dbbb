/*
 * Converts dp to pixels using a density cached at class load; adding 0.5 rounds, so 10dp at 2.75
 * gives 28.
 */
package unnamed;

public final class DensityUtil {

    private static float density = AppGlobals.context.getResources().getDisplayMetrics().density;

    private static float scaledDensity = AppGlobals.context.getResources().getDisplayMetrics().scaledDensity;

    public static int dpToPx(int dp) {
        return  (int) (dp * density + 0.5);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }


}
