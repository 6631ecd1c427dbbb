/*
 * Builds its layout in code: a padded vertical card with a bold title and a grey body, placed in a
 * full-width window pinned to the top of the screen. Callers create it with an activity, fill it
 * with setContent and show it. The texts can still be changed while it is showing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner at the top of the screen that explains why a permission is being asked for, shown while
 * the system permission dialog is up. It does not block touches outside itself.
 */
public class TopJurisdictionDialog extends Dialog {
    private final TextView titleView;
    private final TextView textView;

    public TopJurisdictionDialog(Activity activity) {
        super(activity);
        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtil.dpToPx(15);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(ShapeUtil.createRoundedDrawable(Color.WHITE, DensityUtil.dpToPx(8)));
        titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        textView = new TextView(activity);
        textView.setTextColor(Color.DKGRAY);
        root.addView(titleView);
        root.addView(textView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded card show, with no square
            // behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // With dimming cleared and not-touch-modal set, touches outside the card pass through
            // to the windows behind it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void setContent(String title, String text) {
        titleView.setText(title);
        textView.setText(text);
    }
}
