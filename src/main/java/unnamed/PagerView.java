/*
 * FrameLayout page container that forwards visibility, refresh and selection events to an optional
 * PagerCallback set through setPagerCallback; with none set, these calls do nothing. It also holds
 * a scroll listener, a vertical scroll offset and a start time for subclasses to use. It offers
 * empty visibility, hidden and destroy hooks for subclasses to override.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import com.quaritor.lscompress.R;

public class PagerView extends FrameLayout implements PagerCallback {
    private PagerCallback pagerCallback;
    protected OnPagerViewScrollListener scrollListener;
    protected int scrollOffsetY;
    protected long startTime;

    public interface OnPagerViewScrollListener {
    }

    public PagerView(Context context) {
        super(context);
        // Every instance is given the same resource id.
        setId(R.id.bz);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // The field is read into a local once, so the null check and the call use the same
        // reference.
        PagerCallback pagerCallback = this.pagerCallback;
        if (pagerCallback != null) {
            pagerCallback.onVisibleChanged(visible);
        }
    }

    @Override
    public void onRefresh() {
        PagerCallback pagerCallback = this.pagerCallback;
        if (pagerCallback != null) {
            pagerCallback.onRefresh();
        }
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        PagerCallback pagerCallback = this.pagerCallback;
        if (pagerCallback != null) {
            pagerCallback.onSelectedChanged(selected);
        }
    }

    /**
     * No method here writes scrollOffsetY; subclasses can, as the field is protected.
     */
    public int getScrollOffsetY() {
        return this.scrollOffsetY;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setOnPagerViewScrollListener(OnPagerViewScrollListener onPagerViewScrollListener) {
        this.scrollListener = onPagerViewScrollListener;
    }

    public void setPagerCallback(PagerCallback pagerCallback) {
        this.pagerCallback = pagerCallback;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // MainActivity 的页面生命周期回调：tab 切换/onResume 显示，tab 切换/onPause 隐藏，退出时销毁
    public void onVisibilityChanged(boolean fromTab) {
    }

    public void onHiddenChanged(boolean fromLifecycle) {
    }

    public void onDestroy() {
    }
}
