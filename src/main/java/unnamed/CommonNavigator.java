/*
 * Lays out a tab strip. attach builds a HorizontalScrollView holding a FrameLayout, and in that
 * frame the row of titles with the indicator stacked over it. After each layout the title bounds
 * go to the indicator and the strip scrolls to the current title. Pager callbacks feed
 * onPageScrolled and onPageSelected, which move the indicator, recolour the titles and keep the
 * strip scrolled. currentIndex is the state these paths share; it is stored even before attach, so
 * a later build selects the right title.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal, scrollable tab strip: the adapter's titles in a row (leftMargin and rightMargin at
 * the ends, margin between titles) with its indicator drawn over them. The current title is kept
 * at scrollPivotX of the visible width.
 */
public class CommonNavigator extends FrameLayout implements Navigator {
    private float scrollPivotX = 0.5f;
    private int leftMargin;
    private int rightMargin;
    private int margin;
    private NavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private PagerIndicator indicator;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Before the first attach there are no views to rebuild, so the new adapter is only stored
     * until attach runs.
     */
    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        if (scrollView != null) {
            attach();
        }
    }

    @Override
    public void attach() {
        removeAllViews();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        // The end margins are padding of the row, so they shift every title's left and right, and
        // the layout frames include that shift.
        titleContainer.setPadding(leftMargin, 0, rightMargin, 0);
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            PagerTitleView title = adapter.getTitleView(context, i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only titles after the first get the gap. For example, three titles with margin 8
                // have gaps of 8 and 8 between them and nothing extra at the ends.
                lp.leftMargin = i > 0 ? margin : 0;
                titleContainer.addView((View) title, lp);
            }
        }
        indicator = adapter != null ? adapter.getIndicator(context) : null;
        if (indicator instanceof View) {
            // The indicator is added after the title row, so it is drawn on top of the titles and
            // covers the same area.
            content.addView((View) indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onPageSelected(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        // Title bounds are taken relative to the row, which starts at the content's origin, so
        // they are already in the indicator's coordinates. The content box is each bound moved
        // inward by the title's padding.
        if (indicator != null) {
            List<ItemFrame> frames = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View title = titleContainer.getChildAt(i);
                ItemFrame frame = new ItemFrame();
                frame.left = title.getLeft();
                frame.top = title.getTop();
                frame.right = title.getRight();
                frame.bottom = title.getBottom();
                frame.contentLeft = frame.left + title.getPaddingLeft();
                frame.contentTop = frame.top + title.getPaddingTop();
                frame.contentRight = frame.right - title.getPaddingRight();
                frame.contentBottom = frame.bottom - title.getPaddingBottom();
                frames.add(frame);
            }
            indicator.onPositionDataProvide(frames);
        }
        // A layout can change title widths or the visible width, so the strip is scrolled again to
        // the current title with no offset.
        scrollToTitle(currentIndex, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        if (titleContainer == null) {
            return;
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            PagerTitleView title = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        // Settles the indicator and the strip exactly on the selected title, with no offset toward
        // its neighbour.
        onPageScrolled(position, 0, 0);
    }

    private void scrollToTitle(int position, float positionOffset) {
        // Before the first or past the last title there is nothing to centre on. A null scrollView
        // also means attach has not run, so titleContainer is null too.
        if (scrollView == null || position < 0 || position >= titleContainer.getChildCount()) {
            return;
        }
        View current = titleContainer.getChildAt(position);
        // On the last title, next is the same view, so the centre stays put whatever the offset.
        View next = titleContainer.getChildAt(Math.min(position + 1, titleContainer.getChildCount() - 1));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float nextCenter = (next.getLeft() + next.getRight()) / 2f;
        float center = currentCenter + (nextCenter - currentCenter) * positionOffset;
        // Example: centres of 50 and 150 with offset 0.4 give 90. With a 200px wide scrollView and
        // pivot 0.5 that asks for -10, which HorizontalScrollView clamps to 0.
        scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
    }
}
