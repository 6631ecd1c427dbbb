/*
 * A loading overlay that inflates a layout holding a loading area with a CustomProgressBar, an
 * error area and a tip area, and shows one of them at a time. showLoading records the time, shows
 * the loading area and runs a ten second animator that pushes the bar toward 100. showError
 * cancels that animator and shows the error area, whose click reaches the registered
 * ErrorClickListener. HideTask cancels the animator and hides the whole view, and can be posted as
 * a Runnable.
 */
package com.quaritor.business.nativeh5.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaritor.lscompress.R;

public class CommonLoadingView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout errorLayout, tipLayout;
    private LinearLayout loadingLayout;
    /**
     * Wall-clock milliseconds of the latest showLoading call; it is public so other code can read
     * it.
     */
    public long lastShowTime;
    private ErrorClickListener errorClickListener;
    private CustomProgressBar progressBar;
    private ObjectAnimator progressAnimator;

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate adds the layout's views as children of this view, so it must run before the
        // findViewById calls below.
        inflate(context, R.layout.c2, this);
        errorLayout = findViewById(R.id.kx);
        tipLayout = findViewById(R.id.kw);
        loadingLayout = findViewById(R.id.i8);
        // The listener is read at click time, so setOnErrorClickListener may be called after
        // construction; while it is null, clicks do nothing.
        errorLayout.setOnClickListener(v -> {
            if (errorClickListener != null) {
                errorClickListener.onRetry();
            }
        });
        progressBar = findViewById(R.id.ih);
    }



    private void startProgressAnimation() {
        // An earlier run still going would drive the bar too.
        stopProgressAnimation();
        // ObjectAnimator calls progressBar.setProgress(float) each frame. The eight values give
        // seven equal steps of about 1.43 s each: 8 to 60 in the first step, then slower steps up
        // to 100 at 10 s.
        progressAnimator = ObjectAnimator.ofFloat(progressBar, "progress", 8, 60, 70, 80, 85, 90, 95, 100);

        progressAnimator.setDuration(10000);
        progressAnimator.start();
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnErrorClickListener(ErrorClickListener listener) {
        errorClickListener = listener;
    }

    public interface ErrorClickListener {
        void onRetry();
    }

    /**
     * Each call stops the running animation and starts a new one from 8, so repeated calls restart the bar.
     */
    public final void showLoading() {
        lastShowTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        startProgressAnimation();
        errorLayout.setVisibility(GONE);
        tipLayout.setVisibility(GONE);
    }


    public final void stopProgressAnimation() {
        // Only a running animator is cancelled, and cancel leaves the bar at its current value.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.cancel();
        }
    }

    public final void showError() {
        setVisibility(VISIBLE);
        stopProgressAnimation();
        errorLayout.setVisibility(VISIBLE);
        tipLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
    }

    /**
     * Stops the progress animation and hides the loading view.
     */
    static final class HideTask implements Runnable {
        /**
         * Holds a strong reference to the view until the task is dropped.
         */
        final CommonLoadingView loadingView;

        public HideTask(CommonLoadingView loadingView) {
            this.loadingView = loadingView;
        }

        @Override
        public final void run() {
            this.loadingView.stopProgressAnimation();
            this.loadingView.setVisibility(View.GONE);
        }
    }
}
