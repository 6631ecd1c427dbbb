/*
 * Backs a view's support background-tint calls with the platform View tint methods.
 * loadFromAttributes reads the two ViewBackgroundHelper attributes once and writes them straight
 * to the view. The getters read back from the view, so no tint state is kept here and the apply
 * and on-set hooks have nothing to do.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Background tint of a view from app:backgroundTint / app:backgroundTintMode. The platform view
 * keeps the tint across background and state changes, so those hooks have nothing to add.
 */
final class BackgroundTintHelper {
    private final View view;

    BackgroundTintHelper(View view) {
        this.view = view;
    }

    void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is passed through. Style resource 0 means no fallback style resource is
        // used.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                setSupportBackgroundTintList(a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // The -1 default never matters, because hasValue was checked first. An
                // unrecognised mode value gives the null default.
                setSupportBackgroundTintMode(DrawableUtils.parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            // Recycling in finally returns the array even when a read throws.
            a.recycle();
        }
    }

    ColorStateList getSupportBackgroundTintList() {
        return view.getBackgroundTintList();
    }

    void setSupportBackgroundTintList(ColorStateList tint) {
        view.setBackgroundTintList(tint);
    }

    PorterDuff.Mode getSupportBackgroundTintMode() {
        return view.getBackgroundTintMode();
    }

    void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        view.setBackgroundTintMode(mode);
    }

    void applySupportBackgroundTint() {
    }

    void onSetBackgroundDrawable() {
    }

    void onSetBackgroundResource(int resId) {
    }
}
