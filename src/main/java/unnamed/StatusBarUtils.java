/*
 * Reads screen and status-bar sizes and switches an activity's window to draw beneath a
 * transparent status bar, optionally with dark icons. The usual order is setTranslucentStatusBar
 * first, then applyTopPadding on the top view so its content is not hidden under the bar.
 * setLightStatusBar only adds the dark-icon flag and keeps any flags already set. Both window
 * methods quietly do nothing for a context that is not an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers. Activities draw under a transparent status bar (BaseActivity), so their top
 * views add the status-bar height as top padding.
 */
public final class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own status_bar_height dimension by name; an id of 0 means it is
        // absent, and the method then returns 0 instead of failing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Adds the status-bar height to the view's top padding. */
    public static void applyTopPadding(Context context, View view) {
        // Adds to the existing top padding instead of replacing it, so calling this twice on the
        // same view pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Transparent status bar with the content laid out beneath it; context must be an Activity. */
    public static void setTranslucentStatusBar(Context context) {
        if (!(context instanceof Activity)) return;
        Window window = ((Activity) context).getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** Dark status-bar icons for a light background; context must be an Activity. */
    public static void setLightStatusBar(Context context) {
        if (!(context instanceof Activity)) return;
        View decor = ((Activity) context).getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
