/*
 * Base activity whose onPostCreate rebuilds the window tree. After the subclass has set its
 * content, the decor view's first child is moved into a sliding layout that sits over an empty
 * full-size pane. Fully opening that pane finishes the activity with no exit animation. A subclass
 * turns this off by overriding isSwipeBackEnabled.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * AppCompat activity that finishes when its content is swiped to the right. The content is moved
 * into an {@link EdgeSwipeLayout} beside an empty left pane; opening that pane finishes the
 * activity.
 */
public class SwipeBackActivity extends AppCompatActivity implements SlidingPaneLayout.PanelSlideListener {

    /** Subclasses return false to keep their content fixed. */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** Whether the window is drawn edge to edge under a transparent status bar (BaseActivity). */
    protected boolean canSwipeFinish() {
        return true;
    }

    /** Whether the layout pads itself for the status bar. */
    public boolean hasStatusBarPadding() {
        return false;
    }

    /** Whether the layout holds its own toolbar. */
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This runs after onCreate, so setContentView has already filled the decor view with the
        // content being moved below.
        super.onPostCreate(savedInstanceState);
        if (!isSwipeBackEnabled()) return;
        EdgeSwipeLayout swipeLayout = new EdgeSwipeLayout(this);
        swipeLayout.setPanelSlideListener(this);
        swipeLayout.setSliderFadeColor(Color.TRANSPARENT);
        View leftPane = new View(this);
        swipeLayout.addView(leftPane, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        // This is the single root under the decor view, so everything the activity shows slides
        // together.
        View content = decor.getChildAt(0);
        // The background is forced so the sliding content covers the empty pane behind it; a
        // see-through content view would let the pane show.
        if (content.getBackground() == null) content.setBackgroundColor(Color.WHITE);
        // The view has to leave the decor before it joins the new parent, because a view can have
        // only one parent.
        decor.removeView(content);
        swipeLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(swipeLayout);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // Passing 0, 0 skips the exit animation, since the swipe has already moved the content off
        // screen.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPanelClosed(View panel) {
    }
}
