/*
 * Builds a centred vertical box in code, holding a spinner and a message line, and makes it the
 * dialog's whole content. Callers may give the box a background drawable and may set or clear the
 * message.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small box with a spinner and an optional message, shown while work runs.
 */
public class LoadingDialog extends Dialog {
    private final LinearLayout box;
    private final TextView messageView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // 20 dp converted to pixels, used on all four sides of the box.
        int pad = DensityUtil.dpToPx(20);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        // The message starts hidden, so a dialog with no text shows just the spinner.
        messageView.setVisibility(TextView.GONE);
        box.addView(messageView);
        setContentView(box);
    }

    /** Background drawable of the loading box. */
    public void setLoadingDrawable(int drawableRes) {
        box.setBackgroundResource(drawableRes);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
        // Null or empty text hides the line again, so the box shrinks back to the spinner alone;
        // any other text shows it.
        messageView.setVisibility(msg == null || msg.isEmpty() ? TextView.GONE : TextView.VISIBLE);
    }
}
