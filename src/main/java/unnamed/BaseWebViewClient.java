/*
 * Decides, for each navigation, whether the WebView loads the URL itself. Null and http(s) URLs
 * return false and load in place. Any other scheme is sent out as ACTION_VIEW, and true is
 * returned either way.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) links in the WebView and hands other schemes (weixin://, alipays://, market://...)
 * to the app that handles them.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Activity activity;
    protected final WebView webView;

    public BaseWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
