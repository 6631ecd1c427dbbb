/*
 * Builds its WebView in the constructor and ties the page bridge to this view's lifecycle. onShow
 * resumes the bridge, onHide pauses it once, and update asks it to refresh user info. The view
 * registers with EventNotifier on construction and unregisters only in onDestroy, so onDestroy
 * must run to drop that reference.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quaritor.lscompress.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Hosts a BridgeWebView showing ApiUrls.VIP_URL and asks its bridge to refresh user info when
 * matching events arrive through EventNotifier.
 */
public final class WebPageView extends BaseView implements View.OnClickListener, Observer {
   private final BaseActivity activity;

   private String fromKey;
   /**
    * Tracks whether the bridge was resumed, so onHide pauses it once per show. An onHide with no
    * earlier onShow does nothing.
    */
   boolean resumed = false;
   private FrameLayout container;
   private BridgeWebView webView;
   private ChromeClient chromeClient;
   private PageWebViewClient webViewClient;

   public WebPageView(BaseActivity activity) {
      super(activity);
      this.activity = activity;
      // The layout is inflated before findViewById, since the WebView goes into the l1 container
      // from that layout.
      inflate(activity, R.layout.ed, this);
      container = findViewById(R.id.l1);
      webView = new BridgeWebView(this.activity);
      chromeClient = new ChromeClient(this.activity);
      webViewClient = new PageWebViewClient(this.activity, this.webView);
      // Both clients are set before loadUrl, so the first load already goes through them.
      webView.setWebViewClient(webViewClient);
      webView.setWebChromeClient(chromeClient);
      // Colour 0 is fully transparent, so the layout behind the WebView shows through.
      webView.setBackgroundColor(0);
      container.addView(webView);
      webView.loadUrl(ApiUrls.VIP_URL);
      EventNotifier.getInstance().addObserver(this);
   }

   @Override
   public final void onClick(View v) {

   }

   @Override
   public final void onShow(boolean notify) {
      super.onShow(notify);
      resumed = true;

      if (webView != null) {
         // Runs on every onShow, even when the bridge is already resumed; only onHide checks
         // resumed.
         webView.bridge.onResume();
      }
   }

   @Override
   public final void onHide(boolean notify) {
      super.onHide(notify);
      if (resumed == true && webView != null) {
         resumed = false;
         webView.bridge.onPause();
      }
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();

      // Any exception here is printed and skips the remaining steps, including deleteObserver.
      try {
         container.removeAllViews();
         webView.stopLoading();
         webView.setVisibility(GONE);
         webView.removeAllViews();
         webView.destroy();
         EventNotifier.getInstance().deleteObserver(this);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final String getFromKey() {
      return this.fromKey;
   }

   public final void setFromKey(String key) {
      this.fromKey = key;
   }

   @Override
   public final void update(Observable o, Object arg) {
      if (arg instanceof EventMessage) {
         int what = ((EventMessage) arg).type;
         // Other event types and arguments that are not an EventMessage are ignored.
         if (what == 2 || what == 3) {
            if (webView != null) {
               webView.bridge.onUpdateUserInfo();
            }
         }
      }
   }

   final class PageWebViewClient extends BaseWebViewClient {
      PageWebViewClient(Activity activity, WebView webView) {
         super(activity, webView);
      }

      @Override
      public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
         super.onPageStarted(view, url, bitmap);
      }

      @Override
      public final void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
      }

      @Override
      public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public final boolean shouldOverrideUrlLoading(WebView view, String url) {
         return super.shouldOverrideUrlLoading(view, url);
      }
   }

   final class ChromeClient extends BaseChromeClient {
      public ChromeClient(Activity activity) {
         super(activity);
      }

      /**
       * Progress updates stop here; BaseChromeClient's handling is not called.
       */
      @Override
      public final void onProgressChanged(WebView view, int newProgress) {

      }

      @Override
      public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
         return super.onJsAlert(view, url, message, result);
      }

      @Override
      public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
         return super.onJsConfirm(view, url, message, result);
      }
   }
}
