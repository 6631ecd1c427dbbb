/*
 * Starts the main screen, checks that the VIP tab holds a BridgeWebView and which page it loaded,
 * and registers page callbacks for the appear and disappear events. Tapping the VIP tab fires the
 * appear callback with from key 15. Going to the mine tab fires the disappear callback, and its
 * VIP row brings the page back with key 14.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppBoot;
import testutil.Page;

/** The VIP tab: the stand-in's VIP page in a BridgeWebView, told when it shows and hides, with the pay "from" key. */
@RunWith(RobolectricTestRunner.class)
public class WebPageViewTest {

    @Test
    public void vipTabShowsTheVipPageAndKeepsTheFromKey() throws Exception {
        MainActivity main = AppBoot.startMain();
        WebView web = Page.webView(main.vipPage);
        assertTrue(web instanceof BridgeWebView);
        assertEquals("http://127.0.0.1:18080/vip.html", shadowOf(web).getLastLoadedUrl());
        // The callback names registered here, shown and hidden, are what Page.lastJs is searched
        // for below.
        Page.post(web, "{\"method\":\"SHBridge.registerMethodAsync\",\"callback\":\"shown\",\"params\":{\"msg\":\"viewDidAppear\"}}");
        Page.post(web, "{\"method\":\"SHBridge.registerMethodAsync\",\"callback\":\"hidden\",\"params\":{\"msg\":\"viewDisAppear\"}}");

        main.findViewById(R.id.s2).performClick();
        AppBoot.idle();
        assertEquals("15", main.vipPage.getFromKey());
        // lastJs holds only the latest script, so each check reads the event that was just caused.
        assertTrue(Page.lastJs(web).contains("\"callback\":\"shown\""));

        // the mine tab's VIP row opens the VIP tab under its own key
        main.findViewById(R.id.s1).performClick();
        AppBoot.idle();
        assertTrue(Page.lastJs(web).contains("\"callback\":\"hidden\""));
        main.findViewById(R.id.fp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        main.onNewIntent(intent); // MainActivity is singleTask: Android hands it the intent
        AppBoot.idle();
        assertEquals("14", main.vipPage.getFromKey());
        assertTrue(Page.lastJs(web).contains("\"callback\":\"shown\""));
    }
}
