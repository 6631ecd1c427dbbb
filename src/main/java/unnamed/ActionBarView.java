/*
 * Base view group for an action-bar-like strip that fades itself in and out and swallows pointer
 * input. animateVisibility builds an alpha animation and hands it to the inner listener, which
 * records it as the current animation along with the target visibility. The listener's callbacks
 * then apply that visibility when the fade ends, while setVisibility and a new animateVisibility
 * call cancel whatever fade is tracked. Static helpers measure and place children along a row that
 * can run left to right or right to left.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.R;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public abstract class ActionBarView extends ViewGroup {

    /**
     * Wraps the given context with the theme's actionBarPopupTheme when that attribute resolves to
     * a nonzero resource; otherwise it is the given context itself.
     */
    protected final Context context;

    /**
     * Overflow-menu host that is queried by isOverflowMenuShowing and passed configuration
     * changes; it may be null, and both paths check for that.
     */
    protected ActionMenuView menuPresenter;
    protected ActionMenuView menuView;
    protected int contentHeight;
    protected final VisibilityAnimListener animListener;
    /**
     * Fade from the latest animateVisibility call, cleared only when that fade ends without being
     * cancelled; while non-null, getAnimatedVisibility reports the target instead of the real
     * visibility.
     */
    protected ViewPropertyAnimatorCompat currentAnimation;
    private boolean ignoreHover;
    private boolean ignoreTouch;

    ActionBarView(Context context) {
        this(context, null);
    }

    ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animListener = new VisibilityAnimListener();
        TypedValue outValue = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, outValue, true) && outValue.resourceId != 0) {
            this.context = new ContextThemeWrapper(context, outValue.resourceId);
        } else {
            this.context = context;
        }
    }

    /**
     * Moves x by dx in the layout direction: offset(100, 20, false) is 120 and offset(100, 20,
     * true) is 80.
     */
    protected static int offset(int x, int dx, boolean reverse) {
        return reverse ? x - dx : x + dx;
    }

    protected static int measureChildView(View child, int availableWidth, int spec) {
        // AT_MOST lets the child take up to availableWidth. The width left over never goes below
        // zero: 200 available and a 150-wide child leave 50.
        child.measure(View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST), spec);
        return Math.max(0, availableWidth - child.getMeasuredWidth());
    }

    /**
     * Places an already measured child centred vertically within height below y, with x as its
     * left edge, or as its right edge when reverse. It returns the signed width to add to x for
     * the next child, e.g. height 56 and child 40 shift y by 8; reverse at x 300 with width 50
     * spans 250 to 300 and returns -50.
     */
    protected static int layoutChild(View child, int x, int y, int height, boolean reverse) {
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        y += (height - childHeight) / 2;
        if (reverse) {
            child.layout(x - childWidth, y, x, childHeight + y);
        } else {
            child.layout(x, y, x + childWidth, childHeight + y);
        }
        return reverse ? -childWidth : childWidth;
    }

    /**
     * Fades toward full opacity for VISIBLE and toward transparency for any other value over
     * duration ms; the target visibility itself is applied by the listener when the fade ends.
     */
    public ViewPropertyAnimatorCompat animateVisibility(int visibility, long duration) {
        // Cancels a fade that is still tracked, so its end callback cannot apply an outdated
        // visibility.
        if (this.currentAnimation != null) {
            this.currentAnimation.cancel();
        }
        ViewPropertyAnimatorCompat alphaAnim;
        if (visibility == View.VISIBLE) {
            // A bar that is not visible starts from alpha 0 so it fades in; a visible one fades
            // from its current alpha.
            if (getVisibility() != View.VISIBLE) {
                setAlpha(0.0f);
            }
            alphaAnim = ViewCompat.animate(this).alpha(1.0f);
        } else {
            alphaAnim = ViewCompat.animate(this).alpha(0.0f);
        }
        alphaAnim.setDuration(duration);
        alphaAnim.setListener(this.animListener.setup(alphaAnim, visibility));
        return alphaAnim;
    }

    public boolean isOverflowMenuShowing() {
        return this.menuPresenter != null && this.menuPresenter.isOverflowMenuShowing();
    }

    /**
     * During a fade out to GONE this already reports GONE, although the view is still VISIBLE.
     */
    public int getAnimatedVisibility() {
        return this.currentAnimation != null ? this.animListener.visibility : getVisibility();
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Context context = getContext();
        // Re-reads the bar height from actionBarStyle, because it can differ per configuration;
        // the result is 0 if the style sets no height.
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        setContentHeight(a.getLayoutDimension(R.styleable.ActionBar_height, 0));
        a.recycle();
        if (this.menuPresenter != null) {
            this.menuPresenter.onConfigurationChanged(configuration);
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // If super does not handle the enter, the rest of that hover sequence is skipped. This
        // always returns true, so hover never passes to views beneath.
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            this.ignoreHover = false;
        }
        if (!this.ignoreHover) {
            boolean handled = super.onHoverEvent(event);
            if (action == MotionEvent.ACTION_HOVER_ENTER && !handled) {
                this.ignoreHover = true;
            }
        }
        // Exit or cancel ends the sequence, so the next one starts with the flag clear.
        if (action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_CANCEL) {
            this.ignoreHover = false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Same scheme for touch: if DOWN goes unhandled the gesture is skipped, but it is still
        // consumed.
        if (action == MotionEvent.ACTION_DOWN) {
            this.ignoreTouch = false;
        }
        if (!this.ignoreTouch) {
            boolean handled = super.onTouchEvent(event);
            if (action == MotionEvent.ACTION_DOWN && !handled) {
                this.ignoreTouch = true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.ignoreTouch = false;
        }
        return true;
    }

    public void setContentHeight(int height) {
        this.contentHeight = height;
        requestLayout();
    }

    /**
     * Only an actual change cancels the tracked fade, so its listener cannot later overwrite the
     * value set here; setting the same value leaves the fade running.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            if (this.currentAnimation != null) {
                this.currentAnimation.cancel();
            }
            super.setVisibility(visibility);
        }
    }

    public final class VisibilityAnimListener implements ViewPropertyAnimatorListener {
        int visibility;
        private boolean canceled = false;

        protected VisibilityAnimListener() {
        }

        public final VisibilityAnimListener setup(ViewPropertyAnimatorCompat animation, int visibility) {
            ActionBarView.this.currentAnimation = animation;
            this.visibility = visibility;
            return this;
        }

        @Override
        public final void onAnimationStart(View view) {
            // Calls the ViewGroup setVisibility directly, bypassing the override above, which
            // would cancel this very animation; the bar must be VISIBLE for the fade to show.
            ActionBarView.super.setVisibility(View.VISIBLE);
            this.canceled = false;
        }

        @Override
        public final void onAnimationEnd(View view) {
            // After a cancel the end callback leaves visibility alone; on a normal end, a fade out
            // to GONE stays VISIBLE at alpha 0 until this point.
            if (!this.canceled) {
                ActionBarView.this.currentAnimation = null;
                ActionBarView.super.setVisibility(this.visibility);
            }
        }

        @Override
        public final void onAnimationCancel(View view) {
            this.canceled = true;
        }
    }
}
