/*
 * A centred, single-line tab title with 10dp side padding; CommonNavigator calls onSelected or
 * onDeselected on every title when the page changes.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tab title drawn in the selected colour while its page is current, else in the normal colour.
 */
public class ColorPagerTitleView extends TextView implements PagerTitleView {
    /**
     * Both colours stay 0, fully transparent, until their setters run, so a selection call made
     * before that hides the text.
     */
    private int normalColor;
    private int selectedColor;

    public ColorPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // CommonNavigator subtracts this padding again when it gives the indicator each title's
        // content box.
        int padding = DensityUtil.dpToPx(10);
        setPadding(padding, 0, padding, 0);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(normalColor);
    }
}
