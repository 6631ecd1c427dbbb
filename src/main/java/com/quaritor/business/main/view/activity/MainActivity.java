/*
 * Hosts the app's four main pages in a ViewPager and switches between them from a bottom tab bar.
 * onCreate builds the pages in a fixed order and keys each one in pageByKey. The static currentTab
 * key is the shared state that selectCurrentPage, updateCurrentStartTime and the lifecycle
 * callbacks read to find the visible page. TabSwitcher writes currentTab on each tab click and
 * then tells the old and new pages about the change. The activity also observes EventNotifier for
 * tracking events and opens pages requested by its Intent. It closes only on a second back press
 * within two seconds.
 */
package com.quaritor.business.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.main.view.widget.MainTabBar;
import com.quaritor.business.mine.view.MinePage;
import com.quaritor.lscompress.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import unnamed.EventTracker;
import unnamed.AppNavigator;
import unnamed.BaseActivity;
import unnamed.BaseView;
import unnamed.CompressPage;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.ExtractedFilesView;
import unnamed.FileManager;
import unnamed.LoginDialogManager;
import unnamed.PageAdapter;
import unnamed.ToastUtil;
import unnamed.UpdateManager;
import unnamed.WebPageView;
import unnamed.WxLoginManager;

public class MainActivity extends BaseActivity implements Observer {
    private MainTabBar tabBar;
    public WebPageView vipPage;
    /**
     * 退出相关
     */
    private long lastBackPressTime;

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }

    private ArrayList<BaseView> pages = new ArrayList<>();

    @Override
    public final String getPageName() {
        return "001";
    }


    /**
     * Maps each tab key to its page. The same pages sit in pages, whose index is the ViewPager
     * position.
     */
    HashMap<String, BaseView> pageByKey = new HashMap<>();
    /**
     * Static, so it keeps the last selected tab across activity instances. It must be set before
     * selectCurrentPage or updateCurrentStartTime read it.
     */
    public static String currentTab;

    private PageAdapter pagerAdapter;
    private ViewPager viewPager;


    @Override public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);

        tabBar = findViewById(R.id.n2);
        viewPager = findViewById(R.id.s6);

        // Pages are added in pager order: compress at 0, decompression at 1, vip at 2, mine at 3.
        CompressPage compressPage = new CompressPage(this);
        pages.add(compressPage);
        pageByKey.put("_compress", compressPage);
        // Set here so that the selectCurrentPage call below lands on position 0.
        currentTab = "_compress";
        ExtractedFilesView extractedFilesView = new ExtractedFilesView(this);
        pages.add(extractedFilesView);
        pageByKey.put("_decompression", extractedFilesView);
        vipPage = new WebPageView(this);
        pages.add(vipPage);
        pageByKey.put("_vip", vipPage);
        MinePage minePage = new MinePage(activity);
        pages.add(minePage);
        pageByKey.put("_mine", minePage);

        pagerAdapter = new PageAdapter(pages);
        // A limit of 3 with four pages keeps every page alive on either side of the current one,
        // so switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        selectCurrentPage();

        UpdateManager.getInstance().checkUpdate(this);
        EventNotifier.getInstance().addObserver(UpdateManager.getInstance());


        EventTracker.logActivity("1000001","page","lscompress","","","show");

        tabBar.setTabClickCallback(new TabSwitcher(this));

        handleIntent();
        EventNotifier.getInstance().addObserver(this);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 re-reads the activity's original Intent, so its requested page opens again
        // after that result.
        if (requestCode == 1001) {
            handleIntent();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // An intent_tag of 0, which is also the default when the extra is absent, means no page is
        // requested.
        int intentTag = intent.getIntExtra("intent_tag", 0);
        if (intentTag == 0) {
            return;
        }
        String intentUrl = intent.getStringExtra("intent_url");
        AppNavigator.openPage(this, intentTag, intentUrl);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Each page gets its own onDestroy. Then this activity and UpdateManager stop observing,
        // the login managers are released, and temporary directories are cleared.
        for (BaseView page : pages) {
            page.onDestroy();
        }
        EventNotifier.getInstance().deleteObserver(this);
        EventNotifier.getInstance().deleteObserver(UpdateManager.getInstance());
        LoginDialogManager.release();
        WxLoginManager.release();
        FileManager.clearTempDirectories();
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is ignored while paused is true, which covers the pause and the first 200 ms after
        // resume. Example: a press at t=0 shows the toast, a press at t=1500 is within 2000 ms and
        // finishes, and a press at t=2500 would show the toast again. super.onKeyUp is skipped for
        // back, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !paused) {
            // 判断 2s 内是否再次按下返回键
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.show(R.string.bj);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The tab key decides which exit event is logged; the other tabs close without
                // logging.
                if ("_compress".equals(currentTab)) {
                    EventTracker.logActivity("1000002","page","lscompress","","10","click");
                } else if("_decompression".equals(currentTab)) {

                    EventTracker.logActivity("1000019","page","lscompress","","3","click");

                }
                finish();
            }
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A to_switch_page value from 1 to 4 selects the matching tab with the extra data. The
        // default 0, or any other value, changes nothing.
        int toSwitch = intent.getIntExtra("to_switch_page", 0);
        String data = intent.getStringExtra("to_switch_page_data");
        switch (toSwitch) {
            case 1:
                tabBar.selectTab(MainTabBar.firstTabId,data);
                break;
            case 2:
                tabBar.selectTab(MainTabBar.secondTabId,data);
                break;
            case 3:
                tabBar.selectTab(MainTabBar.thirdTabId,data);
                break;
            case 4:
                tabBar.selectTab(MainTabBar.fourthTabId,data);
                break;
        }
    }

    private boolean paused;

    @Override public void onPause() {
        super.onPause();
        // The visible page is told it is hidden on pause. containsKey guards against a currentTab
        // that names no page.
        if (pageByKey.containsKey(currentTab)) {
            BaseView page = pageByKey.get(currentTab);
            page.onHiddenChanged(true);
        }
        paused = true;
    }

    @Override public void onResume() {
        super.onResume();
        // Resume passes false to onVisibilityChanged, while a tab switch passes true. Pause passes
        // true to onHiddenChanged, while a tab switch passes false. Pages therefore receive a flag
        // that differs between lifecycle changes and tab changes.
        if (pageByKey.containsKey(currentTab)) {
            BaseView page = pageByKey.get(currentTab);
            page.onVisibilityChanged(false);
        }

        // Each visible tab is reported to the tab bar by its number, 1 to 4.
        if (tabBar.firstTab.getVisibility() == View.VISIBLE) {
            tabBar.addTag("1");
        }
        if (tabBar.secondTab.getVisibility() == View.VISIBLE) {
            tabBar.addTag("2");

        }
        if (tabBar.thirdTab.getVisibility() == View.VISIBLE) {
            tabBar.addTag("3");
        }
        if (tabBar.fourthTab.getVisibility() == View.VISIBLE) {
            tabBar.addTag("4");

        }

        updateCurrentStartTime();
        // paused is cleared 200 ms later, so a back key released right after returning is ignored.
        tabBar.postDelayed(new Runnable() {
            @Override public void run() {
                paused = false;
            }
        }, 200);
    }

    @Override public void onStop() {
        super.onStop();

    }

    /**
     * Restarts the visible page's timer. It is called on resume and after each tab switch.
     */
    final void updateCurrentStartTime() {
        if (pageByKey.containsKey(currentTab)) {
            BaseView page = pageByKey.get(currentTab);
            page.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Moves the pager without animation to the index of the page for currentTab. An unknown key
     * leaves -1, and the pager stays where it is.
     */
    final void selectCurrentPage() {
        int desPosition = -1;
        if (pageByKey.containsKey(currentTab)) {
            BaseView page = pageByKey.get(currentTab);
            desPosition = pages.indexOf(page);
        }
        if (desPosition != -1) {
            viewPager.setCurrentItem(desPosition, false);
        }
    }

    @Override public void update(Observable observable, Object value) {
        if (value instanceof EventMessage) {
            EventMessage message = (EventMessage) value;
            // Logs an event for the current tab only for a type 4 message with a false payload
            // while the activity is valid. The payload must be a non-null Boolean, or the cast
            // throws.
            if (message.type == 4) {
                if (!(boolean) message.payload) {
                    if (!isActivityInvalid()) {
                        if ("_compress".equals(currentTab)) {
                            EventTracker.logActivity("1000002","page","lscompress","","11","click");
                        } else if("_decompression".equals(currentTab)) {

                            EventTracker.logActivity("1000019","page","lscompress","","4","click");
                        }
                    }
                }
            }
        }
    }


    static final class TabSwitcher implements MainTabBar.TabClickCallback {
        final MainActivity mainActivity;

        TabSwitcher(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        /**
         * The old key is saved before currentTab is overwritten. The start time and pager position
         * are then taken from the new key, and the old page still has to be notified.
         */
        private void switchPage(String desKey, String fromKey) {

            String oldKey = MainActivity.currentTab;
            MainActivity.currentTab = desKey;

            mainActivity.updateCurrentStartTime();
            mainActivity.selectCurrentPage();
            notifyPageChanged(oldKey,fromKey);
        }

        /**
         * The old page is told it is hidden before the new page is told it is visible.
         */
        private void notifyPageChanged(String oldKey,String fromKey) {
            if (mainActivity.pageByKey.containsKey(oldKey)) {
                BaseView pageView = mainActivity.pageByKey.get(oldKey);
                pageView.onHiddenChanged(false);
            }
            if (mainActivity.pageByKey.containsKey(MainActivity.currentTab)) {
                BaseView pageView = mainActivity.pageByKey.get(MainActivity.currentTab);
                pageView.onVisibilityChanged(true);
                // Only a page that is a WebPageView receives the from key. The other tabs pass "15".
                if(pageView instanceof WebPageView ){
                    ((WebPageView)pageView).setFromKey(fromKey);
                }

            }
        }

        /**
         * Each tab callback acts only when the tab was not already selected, so tapping the
         * current tab neither switches pages nor logs.
         */
        @Override public void onFirstTabChanged(boolean alreadySelected) {
            if (!alreadySelected) {
                switchPage("_compress","15");

                EventTracker.logActivity("1000001","page","lscompress","","1","click");

            }
        }
        /**
         * fromKey comes from the tab bar and reaches the vip page.
         */
        @Override public void onThirdTabChanged(boolean alreadySelected,String fromKey) {
            if (!alreadySelected) {
                switchPage( "_vip",fromKey);
                EventTracker.logActivity("1000001","page","lscompress","","3","click");

            }
        }

        @Override public void onSecondTabChanged(boolean alreadySelected) {
            if (!alreadySelected) {
                switchPage("_decompression","15");
                EventTracker.logActivity("1000001","page","lscompress","","2","click");

            }
        }

        @Override public void onFourthTabChanged(boolean alreadySelected) {
            if (!alreadySelected) {
                switchPage( "_mine","15");
                EventTracker.logActivity("1000001","page","lscompress","","4","click");

            }
        }
    }
}
