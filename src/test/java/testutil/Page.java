/*
 * Plays a web page's side of the app's JS bridge under Robolectric, where no script runs. A page
 * message becomes a reflective call of postMessage on the object the app registered as _SHBridge,
 * and its string return is parsed as the immediate JSON answer. Later answers are read as the last
 * script the app evaluated, with awaitJs pumping the looper until one contains the expected text.
 * login chains these calls with the login dialog, and webView finds the WebView in a screen's view
 * tree.
 */
package testutil;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;


import com.quaritor.lscompress.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a web page's side of the app's JS bridge. No JavaScript runs under Robolectric, so a page's call is
 * a call of the object the app registered on its WebView ({@code _SHBridge.postMessage}), and the app's later
 * answers are the scripts it evaluates in the WebView.
 */
public final class Page {

    /** The first WebView under the view. */
    public static WebView webView(View view) {
        // Searches depth first in child order and returns the first WebView met, or null when none
        // is under the view.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** Posts a message as the page's script does and returns the bridge's immediate answer. */
    public static JSONObject post(WebView web, String message) throws Exception {
        // This is the object the app registered under the name _SHBridge. The test fails with a
        // NullPointerException on the next line if none was registered.
        Object bridge = shadowOf(web).getJavascriptInterface("_SHBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        // The bridge's class need not be public, so the method is made accessible before the
        // reflective call.
        postMessage.setAccessible(true);
        JSONObject answer = new JSONObject((String) postMessage.invoke(bridge, message));
        AppBoot.idle();
        return answer;
    }

    /** Calls a method with callbacks "cb_"+method and "fail_"+method. */
    public static JSONObject call(WebView web, String method, String params) throws Exception {
        // For method "foo" with params "{}" this sends
        // {"method":"foo","callback":"cb_foo","failCallback":"fail_foo","params":{}}. params is
        // inserted as is, so it must already be JSON.
        return post(web, "{\"method\":\"" + method + "\",\"callback\":\"cb_" + method + "\",\"failCallback\":\"fail_"
                + method + "\",\"params\":" + params + "}");
    }

    /** The last script the app evaluated in the page ("" for none). */
    public static String lastJs(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s, pumping the looper each time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            AppBoot.idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Waits until the last evaluated script contains the text. */
    public static void awaitJs(WebView web, String text) throws InterruptedException {
        await(() -> lastJs(web).contains(text));
    }

    /** Logs in as the page asks (goToViewLoginSync): the login dialog, the SMS code the stand-in issued, the tick. */
    public static void login(WebView web, String phone) throws Exception {
        // The page asks for login, and the app answers by showing its login dialog.
        call(web, "goToViewLoginSync", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(phone);
        dialog.findViewById(R.id.pt).performClick();
        AppBoot.idle(); // the dialog's buttons take one click per main-looper turn
        await(() -> BackendStandIn.issuedCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.es)).setText(BackendStandIn.issuedCode(phone));
        dialog.findViewById(R.id.i3).performClick();
        AppBoot.idle();
        dialog.findViewById(R.id.cd).performClick();
        // The dialog closes only after the login succeeds, so its closing marks the end of the
        // login.
        await(() -> !dialog.isShowing());
    }
}
