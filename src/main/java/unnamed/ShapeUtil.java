/*
 * Builds a plain GradientDrawable background in code; TopJurisdictionDialog uses it for its white
 * rounded card.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class ShapeUtil {

    /** A solid rectangle of the given colour with corners of radiusPx. */
    public static Drawable createRoundedDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The radius is in pixels, so callers convert from dp first, as TopJurisdictionDialog does
        // with DensityUtil.dpToPx(8).
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
