/*
 * The constructor finds the activity's layout root and registers adjust as a global layout
 * listener. adjust resizes that root whenever the bottom edge of the visible frame moves.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * For full-screen pages, where the window does not resize for the soft keyboard: keeps the
 * content's height to the part of the screen the keyboard leaves visible.
 */
public class KeyboardAdjuster {
    private final View content;
    private final FrameLayout.LayoutParams params;
    private int lastHeight;

    public KeyboardAdjuster(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::adjust);
    }

    private void adjust() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // In a full-screen window the content starts at the top, so the frame's bottom edge serves
        // as the usable height.
        int height = visible.bottom;
        // Global layout fires after every pass, including the one requestLayout starts. Stopping
        // on an unchanged bottom ends that cycle.
        if (height == lastHeight) return;
        // With a full height of 2000 and a visible bottom of 1200, the hidden 800 exceeds 500, so
        // the height becomes 1200. A hidden 100 restores MATCH_PARENT.
        int full = content.getRootView().getHeight();
        // A hidden part of more than a quarter of the screen is the keyboard.
        params.height = full - height > full / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        lastHeight = height;
    }
}
