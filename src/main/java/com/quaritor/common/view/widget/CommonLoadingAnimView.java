/*
 * Loading indicator that inflates a layout with one image whose background is a frame animation.
 * It starts the animation as soon as the view is built and stops it when the view leaves the
 * window.
 */
package com.quaritor.common.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaritor.lscompress.R;

/**
 * 加载中组件
 */
public class CommonLoadingAnimView extends FrameLayout {

    private ImageView loadingImage;

    private AnimationDrawable loadingAnimation;

    public CommonLoadingAnimView(Context context) {
        super(context);
        initView();
    }

    public CommonLoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonLoadingAnimView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.c3, this);
        loadingImage = findViewById(R.id.hu);
        // The cast requires the image background to be an AnimationDrawable. Another drawable type
        // throws ClassCastException, while a missing background gives null and start is skipped.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        startLoadingAnimation();
    }

    private void startLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frames once the view is detached; nothing in this class restarts them if the
        // view is attached again.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        super.onDetachedFromWindow();
    }
}
