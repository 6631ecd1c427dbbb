/*
 * Turns the pager page's visibility callbacks into onShow and onHide, passing each flag through
 * unchanged; subclasses override those two empty hooks.
 */
package unnamed;

import android.content.Context;

/**
 * A main-screen page: a tab switch or resume shows it (onShow), a tab switch or pause hides it
 * (onHide).
 */
public class BaseView extends PagerView {
    public BaseView(Context context) {
        super(context);
    }

    @Override
    public void onVisibilityChanged(boolean fromTab) {
        onShow(fromTab);
    }

    @Override
    public void onHiddenChanged(boolean fromLifecycle) {
        onHide(fromLifecycle);
    }

    public void onShow(boolean fromTab) {
    }

    public void onHide(boolean fromLifecycle) {
    }
}
