/*
 * Drives the main screen under Robolectric through its tab bar, the double-Back exit, a
 * page-switch intent handed back through onNewIntent, and a wake-up link both with the app stopped
 * and running. Every test starts from AppBoot.startMain. After each click or key press the main
 * looper is idled, so posted work such as page changes and toasts has run before the asserts. The
 * exit test sleeps on the real clock, so it takes over two seconds.
 */
package com.quaritor.business.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;
import com.quaritor.common.view.activity.H5WakeUpActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testutil.AppBoot;
import unnamed.ActivityStack;
import unnamed.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The tab bar switches the four pages (compress, extracted files, VIP, mine). */
    @Test
    public void tabBarSwitchesPages() throws Exception {
        MainActivity main = AppBoot.startMain();
        ViewPager pager = main.findViewById(R.id.s6);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Tab ids and expected pager indices are paired by position. The order visits 1, 2, 3 and
        // ends on 0, so even the first tab is proven to change the page rather than merely keep
        // the starting one.
        int[] tabs = {R.id.s0, R.id.s2, R.id.s1, R.id.rz};
        int[] items = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppBoot.idle();
            assertEquals(items[i], pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Reaching the VIP page by the tab bar leaves its from-key at "15". Arriving from the mine
        // page's row leaves "14" (see switchPageIntentSelectsTab), so the two routes stay apart.
        assertEquals("15", main.vipPage.getFromKey());
    }

    /** Back once warns and stays; 2 s later it only warns again; a second Back within 2 s leaves (real clock). */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = AppBoot.startMain();
        back(main);
        assertEquals(main.getString(R.string.bj), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The window is measured in wall time, so 2100 ms puts the next Back just outside it, and
        // that press warns again instead of exiting.
        Thread.sleep(2100);
        // Clearing the toast record makes the next assertion prove that a new warning was shown,
        // not the one left over from the first Back.
        ShadowToast.reset();
        back(main);
        assertEquals(main.getString(R.string.bj), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press falls inside the window opened by the previous one, so it finishes the
        // activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    /** The mine page's VIP row comes back to the running main screen (singleTask), which selects the VIP tab. */
    @Test
    public void switchPageIntentSelectsTab() throws Exception {
        MainActivity main = AppBoot.startMain();
        main.findViewById(R.id.fp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The launch mode is read from the manifest, which is what makes the hand-made onNewIntent
        // call below match what a device would do.
        ActivityInfo info = main.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Robolectric does not route the started intent back by itself. Calling onNewIntent on the
        // running instance reproduces Android's delivery to a singleTask activity.
        main.onNewIntent(intent);
        AppBoot.idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.s6)).getCurrentItem());
        assertEquals("14", main.vipPage.getFromKey());
    }

    /** A wake-up link naming a page relaunches the app with intent_tag/intent_url, and the main screen opens it;
     *  with the app running, the link opens the page at once. */
    @Test
    public void intentTagOpensNamedPage() throws Exception {
        // With the activity stack cleared, the wake-up activity sees no running app, so it
        // relaunches the main screen instead of opening the page directly.
        ActivityStack.exitApp();
        // The target URL is encoded so its own separators stay inside the url parameter. The
        // gowhere value is expected back both as intent_tag and as a query appended to the opened
        // URL.
        String link = "lscompress://open/wakeup?gowhere=1&url=" + Uri.encode(ApiUrls.VIP_URL);
        Activity wake = Robolectric.buildActivity(H5WakeUpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent launch = shadowOf(wake).getNextStartedActivity();
        assertEquals(1, launch.getIntExtra("intent_tag", 0));
        // Main is started with the relaunch intent carrying intent_tag, and from it main starts
        // the web page at once.
        MainActivity main = AppBoot.startMain(launch);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.VIP_URL + "?gowhere=1", page.getStringExtra("url"));

        // Main is running now, so the same link makes the wake-up activity open the web page
        // itself, without relaunching main.
        wake = Robolectric.buildActivity(H5WakeUpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        page = shadowOf(wake).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.VIP_URL + "?gowhere=1", page.getStringExtra("url"));
    }

    /**
     * Sends a whole key press, down then up, and idles the main looper, so the toast or finish
     * caused by the Back handling has happened before the caller asserts.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
