/*
 * A WebView set up for bridged pages. The constructor enables JavaScript and DOM storage, attaches
 * an SHBridgeHelper, and registers a JsApi for the hosting Activity. It also registers
 * PackageAddedReceiver with the application context. destroy tears the bridge down before the
 * WebView itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quaritor.business.nativeh5.dsbridge.SHBridgeHelper;
import com.quaritor.business.nativeh5.dsbridge.api.JsApi;

/**
 * WebView that carries the JS bridge: the page's calls go to a JsApi under the empty namespace
 * (page method names have no dot). The context must be the hosting Activity.
 */
public class BridgeWebView extends WebView {
    public SHBridgeHelper bridge;

    public BridgeWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        bridge = new SHBridgeHelper();
        bridge.init(this);
        // The cast throws ClassCastException when the context is not an Activity, for example an
        // application context.
        bridge.addJavascriptObject(new JsApi((Activity) context), "");
        // Pages may start app downloads; the receiver reports their installs.
        PackageAddedReceiver.register(context.getApplicationContext());
    }

    /**
     * The bridge stops observing events and downloads together with the page.
     */
    @Override
    public void destroy() {
        bridge.destroy();
        super.destroy();
    }
}
