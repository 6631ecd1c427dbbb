/*
 * Placeholder view that inflates a layout holding empty-state and error-state images and texts
 * plus a reload button, and always starts in the empty state. Reload clicks are forwarded to a
 * listener set from outside, and the empty text is exposed so callers can change its wording.
 */
package com.quaritor.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.lscompress.R;

public class CommonEmptyView extends FrameLayout {

    private ImageView emptyImage;

    private TextView emptyText;

    private ImageView errorImage;

    private TextView errorText;

    private Button reloadButton;

    private View.OnClickListener reloadListener;

    public CommonEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonEmptyView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.e_, this);
        emptyImage = findViewById(R.id.hn);
        emptyText = findViewById(R.id.ho);
        errorImage = findViewById(R.id.hq);
        errorText = findViewById(R.id.hs);
        reloadButton = findViewById(R.id.hr);
        // The button keeps this one handler for its lifetime, so replacing reloadListener later
        // changes the target without rebinding.
        reloadButton.setOnClickListener(view -> onReloadClick(view));
        showEmptyState();
    }

    private void onReloadClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (reloadListener != null) {
            reloadListener.onClick(view);
        }
    }

    /**
     * Declared final because initView calls it during construction, so a subclass cannot override
     * it and run before its own fields are set.
     */
    public final void showEmptyState() {
        emptyImage.setVisibility(VISIBLE);
        emptyText.setVisibility(VISIBLE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
    }

    public TextView getEmptyText() {
        return emptyText;
    }

    public void setOnReloadingListener(View.OnClickListener listener) {
        reloadListener = listener;
    }
}
