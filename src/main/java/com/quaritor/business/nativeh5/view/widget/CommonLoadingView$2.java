package com.quaritor.business.nativeh5.view.widget;

import android.view.View;

public final class CommonLoadingView$2 implements Runnable {
    final CommonLoadingView loadingView;

    public CommonLoadingView$2(CommonLoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public final void run() {
        // The animation is cancelled before the view is hidden, so it stops calling setProgress on
        // a view nobody sees.
        this.loadingView.stopProgressAnimation();
        this.loadingView.setVisibility(View.GONE);
    }
}
