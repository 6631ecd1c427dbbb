/*
 * Two stateless helpers that wrap ViewCompat; neither keeps the view.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Window-inset helpers for a content view drawn under transparent system bars.
 */
public final class ViewAnimatorCompat {

    /** Lets the view draw under the status bar instead of reserving space for it. */
    public static void adjustForStatusBar(View view) {
        ViewCompat.setFitsSystemWindows(view, false);
    }

    /** Asks for the window insets to be dispatched again, so the navigation bar is laid out anew. */
    public static void adjustForNavBar(View view) {
        // This only requests a new dispatch; the insets reach the views on a later layout pass,
        // not during this call.
        ViewCompat.requestApplyInsets(view);
    }
}
