/*
 * Asks the JS bridge of the main screen's web page for app and device facts the way page script
 * does, and checks the answers against the Robolectric device. findPage walks the view tree to the
 * bridge web view. call invokes the interface's postMessage with a JSON request and unwraps the
 * "data" object of the answer. The active network is set to connected Wi-Fi before the calls, so
 * the network status has a known value.
 */
package com.quaritor.business.nativeh5.dsbridge.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.quaritor.business.main.view.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

import testutil.AppBoot;
import unnamed.BridgeWebView;

/** The app and device facts a page asks the JS bridge for (XMParam on the Robolectric device). */
@RunWith(RobolectricTestRunner.class)
public class JsApiInfoTest {

    /** The bridge-carrying web view under the view (the VIP tab's page), or null. */
    private static BridgeWebView findPage(View view) {
        // Depth-first search in which the first BridgeWebView in child order wins. A view that is
        // not a ViewGroup ends the loop at once through the instanceof test in its condition.
        if (view instanceof BridgeWebView) {
            return (BridgeWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BridgeWebView page = findPage(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** Calls a sync bridge method as a page's script does (the "_SHBridge" object's postMessage); returns its data. */
    private static JSONObject call(BridgeWebView page, String method) throws Exception {
        // The interface object is looked up by the name the page's script uses. Its class is not
        // known at compile time, so postMessage is found by reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the invoke succeed even when the interface's class is not public.
        postMessage.setAccessible(true);
        // The request is a JSON object holding only "method". A sync call returns its answer as a
        // JSON string whose "data" object carries the result.
        String answer = (String) postMessage.invoke(bridge, new JSONObject().put("method", method).toString());
        return new JSONObject(answer).getJSONObject("data");
    }

    @Test
    public void aPageGetsTheInstalledVersionFirstOpenLoginStateAndNetwork() throws Exception {
        MainActivity main = AppBoot.startMain();
        BridgeWebView page = findPage(main.getWindow().getDecorView());
        Context context = main.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi is set as the active network so that "wifi" is the one expected status,
        // rather than whatever Robolectric reports by default.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        JSONObject info = call(page, "getInfoSync");

        // Compared against versionName from the package manager, so the test hard-codes no
        // version.
        assertEquals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, info.getString("ver"));
        assertEquals("1", info.getString("isFirstOpen"));
        // Nothing in this test logs in, so isLogin must read "0".
        assertEquals("0", info.getString("isLogin"));
        assertEquals("wifi", call(page, "getNetworkStatusSync").getString("status"));
    }
}
