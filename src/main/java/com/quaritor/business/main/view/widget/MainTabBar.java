/*
 * Bottom bar of four tab views that marks the chosen tab selected and reports taps to a
 * TabClickCallback. Taps go through TabClickListener to selectTab, which tracks the current tab by
 * its view id in selectedTab. Tapping the current tab reports status true; tapping another
 * deselects the old one, selects the new one, reports status false and plays a short bounce. On
 * attach the bar registers a lifecycle observer when its context is a LifecycleOwner, and release,
 * run on detach or ON_DESTROY, cancels the animations and removes that observer.
 */
package com.quaritor.business.main.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaritor.lscompress.R;

import java.util.HashSet;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class MainTabBar extends LinearLayout {

    public View firstTab;
    public View secondTab;
    public View thirdTab;
    public View fourthTab;

    /**
     * These are static and each new bar's initTabIds rewrites them with the same ids, so they can
     * be read without an instance.
     */
    public static int firstTabId;
    public static int secondTabId;
    public static int thirdTabId;
    public static int fourthTabId;

    /**
     * Holds the distinct non-empty strings passed to addTag.
     */
    private HashSet<String> addedTags = new HashSet<>();

    /**
     * Resource id of the selected tab, not an index. It starts as the first tab's id.
     */
    private int selectedTab;

    private LifecycleObserver lifecycleObserver;

    /**
     * One reusable bounce per tab, indexed 0 to 3 in firstTab to fourthTab order.
     */
    private AnimatorSet[] tabAnimators = new AnimatorSet[4];

    final class TabClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            // Every tap passes the fixed tag "15", which reaches the callback only for the third
            // tab.
            selectTab(view.getId(), "15");
        }
    }

    public MainTabBar(Context context) {
        super(context);
        initView(context);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both axes scale together from 0.8 to 1 over 150 ms, so the tab grows from 80% back to full
     * size.
     */
    private static AnimatorSet createBounceAnimator(View v) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", 0.8f, 1f);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        return animatorSet;
    }

    /**
     * A bounce that is still running is left to finish rather than restarted. Any exception from
     * start is printed and swallowed.
     */
    private static void startSafely(AnimatorSet animatorSet) {
        try {
            if (animatorSet != null && !animatorSet.isRunning()) {
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.c_, this);
        bindViews();
        initTabIds();
    }

    private void bindViews() {
        firstTab = findViewById(R.id.rz);
        secondTab = findViewById(R.id.s0);
        thirdTab = findViewById(R.id.s2);
        fourthTab = findViewById(R.id.s1);

        // The first tab starts selected, which matches the initial selectedTab set in initTabIds.
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        fourthTab.setSelected(false);

        final TabClickListener listener = new TabClickListener();
        firstTab.setOnClickListener(listener);
        secondTab.setOnClickListener(listener);
        thirdTab.setOnClickListener(listener);
        fourthTab.setOnClickListener(listener);

        tabAnimators[0] = createBounceAnimator(firstTab);
        tabAnimators[1] = createBounceAnimator(secondTab);
        tabAnimators[2] = createBounceAnimator(thirdTab);
        tabAnimators[3] = createBounceAnimator(fourthTab);

        // The observer is only created here. It is added in onAttachedToWindow and removed in
        // release.
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                release();
            }
        };
    }

    private void initTabIds() {
        selectedTab = R.id.rz;
        firstTabId = R.id.rz;
        secondTabId = R.id.s0;
        thirdTabId = R.id.s2;
        fourthTabId = R.id.s1;
    }

    /**
     * Clears the selected state of whichever tab selectedTab names; an id that matches none of the
     * four changes nothing.
     */
    @SuppressLint("NonConstantResourceId")
    private void deselectCurrentTab() {
        switch (selectedTab) {
            case R.id.rz:
                firstTab.setSelected(false);
                break;
            case R.id.s0:
                secondTab.setSelected(false);
                break;
            case R.id.s2:
                thirdTab.setSelected(false);
                break;
            case R.id.s1:
                fourthTab.setSelected(false);
                break;
        }
    }

    /**
     * Can run twice, on detach and on ON_DESTROY. Cancelling an idle AnimatorSet or removing an
     * observer that is not registered has no further effect.
     */
    public final void release() {
        try {
            tabAnimators[0].cancel();
            tabAnimators[1].cancel();
            tabAnimators[2].cancel();
            tabAnimators[3].cancel();

            Context context = getContext();
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().removeObserver(lifecycleObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    public final void selectTab(int id, String tag) {
        // Re-tapping the current tab changes no state and plays no bounce; it only reports status
        // true. For example, tapping the first tab while it is selected calls
        // onFirstTabChanged(true).
        if (id == selectedTab) {
            switch (selectedTab) {
                case R.id.rz:
                    tabClickCallback.onFirstTabChanged(true);
                    return;
                case R.id.s0:
                    tabClickCallback.onSecondTabChanged(true);
                    return;
                case R.id.s2:
                    tabClickCallback.onThirdTabChanged(true, tag);
                    return;
                case R.id.s1:
                    tabClickCallback.onFourthTabChanged(true);
                    return;
                default:
                    return;
            }
        }
        // The old tab is cleared before the new one is set. The callback then runs while
        // selectedTab still holds the old id, which is updated only afterwards.
        deselectCurrentTab();
        switch (id) {
            case R.id.rz:
                firstTab.setSelected(true);
                tabClickCallback.onFirstTabChanged(false);
                selectedTab = R.id.rz;
                startSafely(tabAnimators[0]);
                return;
            case R.id.s0:
                secondTab.setSelected(true);
                tabClickCallback.onSecondTabChanged(false);
                selectedTab = R.id.s0;
                startSafely(tabAnimators[1]);
                return;
            case R.id.s2:
                thirdTab.setSelected(true);
                tabClickCallback.onThirdTabChanged(false, tag);
                selectedTab = R.id.s2;
                startSafely(tabAnimators[2]);
                return;
            case R.id.s1:
                fourthTab.setSelected(true);
                tabClickCallback.onFourthTabChanged(false);
                selectedTab = R.id.s1;
                startSafely(tabAnimators[3]);
                return;
            default:
        }
    }

    public final void addTag(String tag) {
        // Null or empty tags are ignored, and a tag already present is not added again.
        if (!TextUtils.isEmpty(tag) && !addedTags.contains(tag)) {
            addedTags.add(tag);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Context context = getContext();
            // Registering only for LifecycleOwner contexts ties release to the owner's ON_DESTROY
            // as well as to detach.
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(lifecycleObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    private TabClickCallback tabClickCallback;

    public void setTabClickCallback(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    public interface TabClickCallback {

        void onFirstTabChanged(boolean status);

        void onThirdTabChanged(boolean status, final String tag);

        void onSecondTabChanged(boolean status);

        void onFourthTabChanged(boolean status);

    }
}
