/*
 * Lets an outside TouchInterceptor veto touch handling for this layout and all its children. While
 * intercept() returns true, each touch event is reported as consumed before normal dispatch;
 * otherwise the RelativeLayout dispatches as usual.
 */
package com.quaritor.business.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomDispatchEventRelativeLayout extends RelativeLayout {
    private TouchInterceptor touchInterceptor;

    public CustomDispatchEventRelativeLayout(Context context) {
        super(context);
    }

    public CustomDispatchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDispatchEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // intercept() receives no event, so it is asked once per event and decides from its own
        // state. With no interceptor set, dispatch is unchanged.
        if (touchInterceptor != null && touchInterceptor.intercept()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCustomDispatchTouchEventListener(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    public interface TouchInterceptor {
        boolean intercept();
    }
}
