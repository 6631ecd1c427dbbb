package com.quaritor.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;
import com.quaritor.lscompress.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.Page;

/** The lscompress://.../wakeup link: the web URL it builds and where gowhere sends it, cold and while running. */
@RunWith(RobolectricTestRunner.class)
public class H5WakeUpActivityTest {
    /**
     * The page the running-app test asks the link to open, on the local address the tests serve
     * pages from.
     */
    private static final String PAGE = "http://127.0.0.1:18080/contact.html";

    @Before
    public void setUp() throws Exception {
        AppBoot.freshProcess();
        BackendStandIn.start();
    }

    /** Opens the link as a browser does: the activity Android resolves for it. */
    private static Activity open(String query) {
        // The BROWSABLE category and the package manager's resolution mean the test fails if the
        // manifest does not route this link to an activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lscompress://open/wakeup?" + query));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0)
                .activityInfo.getComponentName());
        return org.robolectric.Robolectric.buildActivity(H5WakeUpActivity.class, link).setup().get();
    }

    @Test
    public void coldLinkOpensTheVipTab() throws Exception {
        // gowhere=4 is the value this test expects to select the "_vip" tab.
        Activity wake = open("gowhere=4&qd=push");
        Activity welcome = AppBoot.next(wake);
        // The consent dialog's i7 button is the one AppBoot clicks as well; it starts the main
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.i7).performClick();
        AppBoot.idle();
        MainActivity main = (MainActivity) AppBoot.next(welcome);
        Intent tab = shadowOf(main).getNextStartedActivity();
        // Robolectric does not deliver an intent to a running singleTask activity, so the test
        // hands it over as Android would.
        main.onNewIntent(tab); // MainActivity is singleTask: Android hands it the intent
        AppBoot.idle();
        assertEquals("_vip", MainActivity.currentTab);
    }

    @Test
    public void linkWhileRunningOpensTheWebPage() throws Exception {
        // A running main screen makes the link a hot one, so the link skips the welcome screen.
        AppBoot.startMain();
        Activity wake = open("url=" + Uri.encode(PAGE) + "&gowhere=1&qd=push");
        CommonH5Activity page = (CommonH5Activity) AppBoot.next(wake);
        String url = page.url;
        // The page URL must come first, followed by "?" and the link's own parameters, e.g.
        // ...contact.html?gowhere=1&qd=push.
        assertEquals(PAGE + "?", url.substring(0, PAGE.length() + 1));
        assertEquals("1", Uri.parse(url).getQueryParameter("gowhere"));
        assertEquals("push", Uri.parse(url).getQueryParameter("qd"));
        // The WebView must have loaded exactly the URL the activity holds.
        assertEquals(url, shadowOf(Page.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
