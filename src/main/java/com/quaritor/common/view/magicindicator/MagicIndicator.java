/*
 * Frame container that hosts one Navigator. Setting a navigator that is a View replaces all
 * children with it at full size and calls attach on it.
 */
package com.quaritor.common.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.Navigator;

public class MagicIndicator extends FrameLayout {

    public Navigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Navigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(Navigator navigator) {
        // Setting the same instance again returns early, so the views are not removed and attach
        // is not called a second time.
        if (mNavigator == navigator) {
            return;
        }

        mNavigator = navigator;
        removeAllViews();
        if (mNavigator instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) mNavigator, lp);
            mNavigator.attach();
        }
    }
}
