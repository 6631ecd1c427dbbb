/*
 * Helper owned by one TextView that applies two attributes. It reads the drawable tint from XML
 * attributes and style defaults, and all-caps from a text-appearance resource. Each is applied
 * only when the attribute is present, so unset attributes leave the view unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.widget.TextViewCompat;

/**
 * Compound-drawable tint (app:drawableTint) and text appearance caps of a text view. The platform
 * view keeps the drawable tint itself once set.
 */
final class TextHelper {
    private final TextView view;

    TextHelper(TextView view) {
        this.view = view;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // AppCompat's own styleables are used, so the attribute names match those of
        // AppCompatTextView. defStyleAttr lets a theme supply the tint.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
        if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
            TextViewCompat.setCompoundDrawableTintList(view, a.getColorStateList(R.styleable.AppCompatTextView_drawableTint));
        }
        // A typed array must be recycled once read and not used afterwards.
        a.recycle();
    }

    void applyCompoundDrawablesTints() {
    }

    void onSetTextAppearance(Context context, int resId) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, resId, R.styleable.TextAppearance);
        // Caps are left untouched when the appearance does not set textAllCaps, so an earlier
        // setting survives.
        if (a.hasValue(R.styleable.TextAppearance_textAllCaps)) {
            view.setAllCaps(a.getBoolean(R.styleable.TextAppearance_textAllCaps, false));
        }
        a.recycle();
    }
}
