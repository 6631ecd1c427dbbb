/*
 * Lets a SlidingPaneLayout be opened by a horizontal drag, while moves that start away from the
 * left edge over a horizontally scrollable child reach the pane only as a cancel. Moves are not
 * intercepted at all in landscape.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * 边缘滑动返回手势层。
 * <p>
 * 横屏时不拦截移动事件；起点超过 edgeSlop 且 shouldInterceptEdge 成立的移动，
 * 会以 ACTION_CANCEL 事件交给父布局处理。
 */
public final class EdgeSwipeLayout extends SlidingPaneLayout {
    private Context context;

    private float edgeSlop;
    private float startX;

    private EdgeSwipeListener listener;

    public EdgeSwipeLayout(Context context) {
        // The byte and char constructors only chain to the one that records the context and the
        // system edge slop.
        this(context, (byte) 0);
    }

    private EdgeSwipeLayout(Context context, byte marker) {
        this(context, '\0');
    }

    private EdgeSwipeLayout(Context context, char marker) {
        super(context);
        this.context = context;
        edgeSlop = ViewConfiguration.get(this.context).getScaledEdgeSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is kept because later moves are judged by where the
                    // gesture began.
                    startX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    float x = ev.getX();
                    float y = ev.getY();
                    // Example: down at x 100 beyond the slop, pane closed, move to 130; canScroll
                    // asks whether a child at (130, y) scrolls by 30, and if so the pane sees a
                    // cancel, abandons the drag and the child keeps the move.
                    if (startX > edgeSlop && !isOpen() &&
                            canScroll(this, false, Math.round(x - startX), Math.round(x), Math.round(y))) {
                        MotionEvent event = MotionEvent.obtain(ev);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        boolean intercepted = super.onInterceptTouchEvent(event);
                        event.recycle();
                        return intercepted;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void setListener(EdgeSwipeListener listener) {
        this.listener = listener;
    }

    public interface EdgeSwipeListener {
    }
}
