package com.quaritor.business.main.view.activity;

import com.quaritor.business.main.view.widget.MainTabBar;

import unnamed.EventTracker;
import unnamed.BaseView;
import unnamed.WebPageView;

/**
 * Tab bar callback. Each handler switches page and logs only when its flag is false.
 */
final class MainActivity$1 implements MainTabBar.TabClickCallback {
  final MainActivity mainActivity;

  MainActivity$1(MainActivity mainActivity) {
    this.mainActivity = mainActivity;
  }

  /**
   * currentTab must change first, because updateCurrentStartTime and selectCurrentPage read it.
   * oldKey is kept so the previous page can be told it is hidden.
   */
  private void switchPage(String desKey, String modeProvider) {

    String oldKey = MainActivity.currentTab;
    MainActivity.currentTab = desKey;

    mainActivity.updateCurrentStartTime();
    mainActivity.selectCurrentPage();
    notifyPageChanged(oldKey,modeProvider);
  }

  private void notifyPageChanged(String oldKey,String modeProvider) {
    if (mainActivity.pageByKey.containsKey(oldKey)) {
      BaseView pageView = mainActivity.pageByKey.get(oldKey);
      pageView.onHiddenChanged(false);
    }
    if (mainActivity.pageByKey.containsKey(MainActivity.currentTab)) {
      BaseView pageView = mainActivity.pageByKey.get(MainActivity.currentTab);
      pageView.onVisibilityChanged(true);
      // Only a page that is a WebPageView receives the from key. The other tabs pass "15".
      if(pageView instanceof WebPageView ){
        ((WebPageView)pageView).setFromKey(modeProvider);
      }

    }
  }

  @Override public void onFirstTabChanged(boolean first) {
    if (!first) {
      switchPage("_compress","15");

      EventTracker.logActivity("1000001","page","lscompress","","1","click");

    }
  }
  /**
   * modeProvider comes from the tab bar and reaches the vip page as its from key.
   */
  @Override public void onThirdTabChanged(boolean thrid,String modeProvider) {
    if (!thrid) {
      switchPage( "_vip",modeProvider);
      EventTracker.logActivity("1000001","page","lscompress","","3","click");

    }
  }

  @Override public void onSecondTabChanged(boolean second) {
    if (!second) {
      switchPage("_decompression","15");
      EventTracker.logActivity("1000001","page","lscompress","","2","click");

    }
  }

  @Override public void onFourthTabChanged(boolean fourth) {
    if (!fourth) {
      switchPage( "_mine","15");
      EventTracker.logActivity("1000001","page","lscompress","","4","click");

    }
  }
}
