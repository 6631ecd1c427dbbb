package com.quaritor.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 该类用于自定义ViewPager，使其可以禁止左右滑动。
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping is off until setCanScroll(true) is called.
     */
    private boolean canScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll){
            try {
                // If the parent's interception throws, the event is not intercepted and children
                // still get it.
                return super.onInterceptTouchEvent(event);
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll){
            return super.onTouchEvent(event);
        }
        // Returning false leaves the event unconsumed, so programmatic page changes still work
        // while swipes do nothing.
        return false;
    }

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }



}
