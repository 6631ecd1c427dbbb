/*
 * Title frames arrive through onPositionDataProvide and scroll progress through onPageScrolled.
 * Both recompute lineRect from the current and next title, pick a color and invalidate, and onDraw
 * only paints lineRect. onSizeChanged recomputes too, because the line's vertical place depends on
 * the view height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the current title. Mode 2 draws it lineWidth wide and centred under the
 * title; any other mode spans the whole title. While swiping, its two ends move to the next title
 * with their own interpolators.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    public static final int MODE_EXACTLY = 2;

    /**
     * Any value other than MODE_EXACTLY, including the default 0, spans the full title width.
     */
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors = new ArrayList<>();
    private List<ItemFrame> titleFrames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The default line is 3dp high and 10dp wide. lineWidth is used only in MODE_EXACTLY.
        lineHeight = DensityUtil.dpToPx(3);
        lineWidth = DensityUtil.dpToPx(10);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear, so updateLine never reads a null interpolator.
        this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    public void setColors(Integer... colors) {
        // Called with no colors, the list is empty and the paint keeps its current color.
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<ItemFrame> titleFrames) {
        // The list is kept by reference, not copied.
        this.titleFrames = titleFrames;
        updateLine();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        updateLine();
    }

    private void updateLine() {
        // Until frames arrive, lineRect stays at its initial empty rectangle, so onDraw paints
        // nothing visible.
        if (titleFrames.isEmpty()) {
            return;
        }
        // position + 1 lies past the last title on the final page, so both frames come from
        // getOrExtrapolate rather than direct indexing.
        ItemFrame current = ItemExtrapolator.getOrExtrapolate(titleFrames, position);
        ItemFrame next = ItemExtrapolator.getOrExtrapolate(titleFrames, position + 1);
        float startFrom = lineStart(current);
        float startTo = lineStart(next);
        float endFrom = lineEnd(current);
        float endTo = lineEnd(next);
        // In MODE_EXACTLY with lineWidth 10, titles at 0..100 and 100..260, and offset 0.5, left
        // is 45 + 130·0.5 = 110 and right is 120. Equal interpolators keep the width at 10, and
        // different ones stretch the line mid-swipe.
        lineRect.left = startFrom + (startTo - startFrom) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = endFrom + (endTo - endFrom) * endInterpolator.getInterpolation(positionOffset);
        // The line sits yOffset above the view's bottom. Before layout the height is 0, which is
        // why onSizeChanged recomputes.
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        if (!colors.isEmpty()) {
            // With three colors, position 4 uses color 1. The color switches per page and is not
            // blended during a swipe.
            paint.setColor(colors.get(position % colors.size()));
        }
        invalidate();
    }

    private float lineStart(ItemFrame title) {
        // A title at 0..100 has its centre at 50, so with lineWidth 10 the line runs from 45 to
        // 55.
        return mode == MODE_EXACTLY ? (title.left + title.right) / 2f - lineWidth / 2 : title.left;
    }

    private float lineEnd(ItemFrame title) {
        return mode == MODE_EXACTLY ? (title.left + title.right) / 2f + lineWidth / 2 : title.right;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
