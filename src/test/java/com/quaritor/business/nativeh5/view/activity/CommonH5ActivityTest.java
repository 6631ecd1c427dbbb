/*
 * Opens a web page through the VIP page's bridge and builds the started CommonH5Activity from that
 * intent. In one running activity it checks the loaded URL, the title bar colour and back button,
 * the loading overlay, the error pane with reload, the file chooser round trip and a full-screen
 * URL switch. The web client callbacks are invoked by hand through Robolectric's WebView shadow,
 * because no page really loads. At the end, destroying the first activity must take its two event
 * observers off the shared EventNotifier.
 */
package com.quaritor.business.nativeh5.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testutil.AppBoot;
import testutil.Page;
import unnamed.EventNotifier;

/** The in-app web page as the VIP page opens it: the stand-in's page, title bar, overlays, file chooser, URL switch. */
@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {
    private static final String TERMS = "http://127.0.0.1:18080/terms.html";

    @Test
    public void webPageLoadsWithItsBarOverlaysAndFileChooser() throws Exception {
        MainActivity main = AppBoot.startMain();
        // barColor and back are sent in the bridge request and travel in the started intent to the
        // new activity.
        Page.call(Page.webView(main.vipPage), "openNewWebViewAsync", "{\"url\":\"" + TERMS + "\",\"barColor\":\"#336699\",\"back\":0}");
        ActivityController<CommonH5Activity> controller =
                Robolectric.buildActivity(CommonH5Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        CommonH5Activity h5 = controller.get();
        WebView web = Page.webView(h5.findViewById(R.id.s8));
        assertEquals(TERMS, shadowOf(web).getLastLoadedUrl());
        TitleBar bar = h5.findViewById(R.id.o9);
        // "#336699" has no alpha part, so it parses to the fully opaque ARGB value 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) bar.getTitleBarBackgroundView().getBackground()).getColor());
        assertEquals(View.GONE, bar.leftBtn.getVisibility()); // back 0: no back button

        // loading overlay until the page is loaded
        View overlay = h5.findViewById(R.id.ru);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, h5.findViewById(R.id.i8).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // Progress 100 marks the load as finished. The idle lets anything posted on the main
        // looper run before the overlay is checked.
        AppBoot.idle();
        assertEquals(View.GONE, overlay.getVisibility());

        // a load error shows the error pane; tapping it loads the page again
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", TERMS);
        View error = h5.findViewById(R.id.kx);
        // An error after loading shows the overlay again with the error pane on it. Clicking the
        // pane hides the pane and loads the same URL again.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(TERMS, shadowOf(web).getLastLoadedUrl());

        // the page's file input: the chooser goes out under request 1, the picked file comes back to the page
        Uri[][] chosen = new Uri[1][];
        // FileChooserParams is abstract, so the test implements every method. createIntent returns
        // a GET_CONTENT intent for images.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // The callback stores the URIs it receives in chosen, so the assertions can see what
        // reached the page.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, images);
        ShadowActivity.IntentForResult chooser = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(1, chooser.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The result is delivered for the intent that was just started, with the picked URI as its
        // data, and must reach the page as a one-element array.
        shadowOf(h5).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen[0]);
        // cancelled, the page gets no file
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, images);
        shadowOf(h5).receiveResult(shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // chosen[0] still held the earlier array, so null here proves the callback was called
        // again, with null for the cancelled pick.
        assertNull(chosen[0]);

        // a URL switch, from this page's own bridge: isfullscreen=1 hides the title bar
        Page.call(web, "openNewWebViewAsync", "{\"url\":\"" + TERMS + "?isfullscreen=1\",\"back\":1}");
        // The switch starts a second activity. isfullscreen=1 hides its title bar, and the URL is
        // loaded with its query unchanged.
        CommonH5Activity full = (CommonH5Activity) AppBoot.next(h5);
        assertEquals(View.GONE, full.findViewById(R.id.o9).getVisibility());
        assertEquals(TERMS + "?isfullscreen=1", shadowOf(Page.webView(full.findViewById(R.id.s8))).getLastLoadedUrl());

        // the page and its bridge stop observing the app's events when the page goes
        int observers = EventNotifier.getInstance().countObservers();
        controller.destroy();
        assertEquals(observers - 2, EventNotifier.getInstance().countObservers());
    }
}
