/*
 * Hosts a BridgeWebView that shows either inline HTML or a URL taken from intent extras, under a
 * title bar and over a loading view. onCreate reads the extras and tests the URL for flags that
 * pick the layout, such as fullscreen, a transparent title bar or a hidden left button. It then
 * builds the WebView and its clients, registers with EventNotifier and starts the first load. Page
 * progress and broadcast events hide or show the loading view. Back presses go to the page's
 * bridge, then web history, then finish(). File-picker results come back through the chrome
 * client's pending upload callbacks, and onDestroy tears the WebView down and unregisters.
 */
package com.quaritor.business.nativeh5.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaritor.business.nativeh5.view.widget.CommonLoadingView;
import com.quaritor.common.view.widget.TitleBar;
import com.quaritor.lscompress.R;

import java.util.Observable;
import java.util.Observer;

import unnamed.ActivityStack;
import unnamed.BaseActivity;
import unnamed.BaseChromeClient;
import unnamed.BaseWebViewClient;
import unnamed.BridgeWebView;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.JsListener;
import unnamed.KeyboardAdjuster;
import unnamed.NetworkUtils;
import unnamed.PageListener;
import unnamed.StatusBarUtils;

public class CommonH5Activity extends BaseActivity implements Observer {
    private String htmlContent;
    private String titleText;
    public String url;
    private boolean hideTitle;
    private boolean loadFinishFlag;
    protected boolean hideTitleLeft;
    private boolean showShareButton;
    private boolean forbidSlide;
    private boolean backForH5Enabled;
    /**
     * A URL marker. When it is present, back presses are handed to the page's bridge instead of
     * web history (see onBackPressed).
     */
    private final String backFlag = "onbackForH5=1";
    public String from;

    // Listeners are never set on this page; they stay null.
    private PageListener pageListener;

    protected TitleBar titleBar;
    private LinearLayout contentLayout;
    protected CommonLoadingView loadingView;
    private FrameLayout webContainer;
    protected BridgeWebView webView;
    private BaseChromeClient chromeClient;
    private BaseWebViewClient webClient;

    private JsListener jsListener;

    @Override
    public final boolean isSwipeBackEnabled() {
        return !forbidSlide;
    }

    /**
     * This is a plain substring test, not query parsing. It returns false for a null or empty url,
     * and a longer key such as xonbackForH5=1 also matches onbackForH5=1.
     */
    private boolean containsInUrl(String target) {
        if (!TextUtils.isEmpty(url)) {
            return url.contains(target);
        }
        return false;
    }

    /**
     * Shows the title bar's second left button only while the WebView has history and
     * hideTitleLeft is false. The check is repeated at every page start and finish.
     */
    final class WebClient extends BaseWebViewClient {

        WebClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            titleBar.setLeftSecondBtnVisible(webView.canGoBack() && !hideTitleLeft);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            titleBar.setLeftSecondBtnVisible(webView.canGoBack() && !hideTitleLeft);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The loading view switches to its error state. Its retry listener, set in onCreate,
            // calls reload().
            loadingView.showError();

            titleBar.setTitleText("");
            webView.loadUrl("");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    final class ChromeClient extends BaseChromeClient {
        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Nothing happens below 100 percent. With h5loadfinish=1 in the url, the loading view
            // is not hidden here; it stays until event type 11 reaches update().
            if (newProgress >= 100) {
                if (!loadFinishFlag) {
                    hideLoadingDelayed();
                }

                // A title passed as an extra always wins. Otherwise the page title is shown,
                // unless it is empty, matches one of the three listed placeholder titles, or
                // hideTitle is set; in those cases the title is cleared.
                if (TextUtils.isEmpty(titleText)) {
                    String title = view.getTitle();
                    if (TextUtils.isEmpty(title) || "找不到网页".equals(title)
                            || "网页无法打开".equals(title)
                            || "about:blank".equals(title)
                            || hideTitle) {
                        titleBar.setTitleText("");
                    } else {
                        titleBar.setTitleText(title);
                    }
                }
            }
        }
    }

    private void loadContent() {
        // Without a network, only the error view is shown and nothing is loaded. Inline HTML from
        // the html extra takes priority, and url is loaded only when that extra is empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.showLoading();
            if (!TextUtils.isEmpty(htmlContent)) {
                webView.loadDataWithBaseURL("af", htmlContent, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    protected final void hideLoadingDelayed() {
        // Captured in a final local so the Runnable can use it.
        final CommonLoadingView loadingView = this.loadingView;
        // keep the loading view shown for at least 500 ms
        long elapsed = System.currentTimeMillis() - loadingView.lastShowTime;
        // For example, shown 200 ms ago gives 500 - 200 = 300 ms of delay, and shown 800 ms ago
        // gives 0.
        long delay = elapsed >= 500L ? 0L : 500L - elapsed;
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        }, delay);
    }

    /**
     * Used as the error view's retry action, so each retry runs the network check again before
     * loading.
     */
    protected final void reload() {
        loadContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only while the chrome client holds a pending
        // multi-URI or single-URI callback. The multi-URI callback takes precedence, and the
        // method returns after answering it.
        if (requestCode == 1) {
            BaseChromeClient client = chromeClient;
            if (client.uploadMessage != null || client.uploadMessages != null) {
                Uri result;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                } else {
                    result = null;
                }
                if (client.uploadMessages != null) {
                    Uri[] results = null;
                    // Non-OK results deliver null. On RESULT_OK with no intent, the client's
                    // imageUri is used. With an intent, a data string replaces any clip-data
                    // array, so three clip items with no data string give a 3-element array.
                    if (resultCode == RESULT_OK) {
                        if (data == null) {
                            results = new Uri[]{client.imageUri};
                        } else {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    results[i] = clipData.getItemAt(i).getUri();
                                }
                            }
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }
                    // If an OK result produced no URIs, the client's imageUri is the fallback.
                    if (results == null && resultCode == RESULT_OK) {
                        results = new Uri[]{client.imageUri};
                    }
                    client.uploadMessages.onReceiveValue(results);
                    // Cleared after one delivery so the same callback is never answered twice.
                    client.uploadMessages = null;
                    return;
                }
                if (client.uploadMessage != null) {
                    // An OK result without a data URI falls back to imageUri. A cancelled result
                    // delivers null.
                    if (result == null && resultCode == RESULT_OK) {
                        client.uploadMessage.onReceiveValue(client.imageUri);
                    } else {
                        client.uploadMessage.onReceiveValue(result);
                    }
                    client.uploadMessage = null;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The bridge handles back only when the URL enabled it and the loading view is not
        // visible. While loading or showing an error, back walks the web history instead and
        // finally closes the activity.
        if (backForH5Enabled && loadingView.getVisibility() != View.VISIBLE) {
            webView.bridge.onBackForH5();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // forbidSlide depends only on the url extra, which is read again below along with the
            // other extras.
            forbidSlide = url.contains("forbidSlide=1");
        }

        setContentView(R.layout.ac);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");

        htmlContent = intent.getStringExtra("html");
        titleText = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareButton = intent.getBooleanExtra("showShareBtn", false);
        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);
        // Both flags come from substring tests on the initial url. They stay fixed for the
        // activity's lifetime even if the page later navigates elsewhere.
        backForH5Enabled = containsInUrl(backFlag);
        loadFinishFlag = containsInUrl("h5loadfinish=1");

        titleBar = findViewById(R.id.o9);
        webContainer = findViewById(R.id.f8);
        titleBar.setTitleDividerVisible(false);
        boolean title_bar_back = getIntent().getBooleanExtra("title_bar_back", false);
        // title_bar_back=true hides the title bar's left button, if it exists. The click listener
        // below is still attached.
        if (title_bar_back) {
            if (titleBar.leftBtn != null){
                titleBar.leftBtn.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitleText(titleText);
        }
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onClick() {
                // 隐藏键盘
                int height = getWindow().getDecorView().getHeight();
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // The keyboard counts as open when the visible frame ends above two thirds of the
                // decor height. For example, a height of 1800 gives a threshold of 1200, so
                // rect.bottom of 1000 counts as open.
                if (height * 2 / 3 > rect.bottom) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
                        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After the keyboard check, the click steps back in web history or closes the
                // activity, matching the fallback in onBackPressed.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        try {
            // Color.parseColor throws on an unparsable string. The catch then leaves the default
            // background.
            String hexcolor = getIntent().getStringExtra("title_bar_bg");
            if (!TextUtils.isEmpty(hexcolor)) {
                titleBar.setBackgroundColor(Color.parseColor(hexcolor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The URL flags pick exactly one layout branch, tested in this order: isfullscreen,
        // touming, isHideLeft, then the default. KeyBoardAdjust=1 is checked independently of
        // these.
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                new KeyboardAdjuster(CommonH5Activity.this);
            }
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                // Fullscreen hides the title bar. Top padding is zero with isstatusbar=1 or below
                // API 19; otherwise it equals the status bar height, so the page starts below the
                // status bar.
                if (url.contains("isstatusbar=1") || Build.VERSION.SDK_INT < 19) {
                    webContainer.setPadding(0, 0, 0, 0);
                } else {
                    webContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
                }
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarColor(ContextCompat.getColor(CommonH5Activity.this, R.color.g6));
                titleBar.setBackgroundColor(ContextCompat.getColor(CommonH5Activity.this, R.color.g6));
                // INVISIBLE keeps the title and the right image button taking space in the
                // transparent bar, unlike GONE.
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT < 19) {
                    webContainer.setPadding(0, 0, 0, 0);
                } else {
                    int top = StatusBarUtils.getStatusBarHeight(this);
                    // This replaces the container's top padding, whereas the branches below add
                    // the status bar height to the existing padding.
                    webContainer.setPadding(0, top, 0, 0);
                }
            } else if (url.contains("isHideLeft=1")) {
                // Setting this also stops WebClient from showing the second left button again on
                // later page loads.
                hideTitleLeft = true;
                titleBar.setLeftSecondBtnVisible(false);
                if (Build.VERSION.SDK_INT >= 19) {
                    int top = StatusBarUtils.getStatusBarHeight(this) + webContainer.getPaddingTop();
                    webContainer.setPadding(0, top, 0, 0);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 19) {
                    int top = StatusBarUtils.getStatusBarHeight(this) + webContainer.getPaddingTop();
                    webContainer.setPadding(0, top, 0, 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                int top = StatusBarUtils.getStatusBarHeight(this) + webContainer.getPaddingTop();
                webContainer.setPadding(0, top, 0, 0);
            }
        }

        contentLayout = findViewById(R.id.s8);
        loadingView = findViewById(R.id.ru);
        // The WebView is created in code and added to contentLayout. It must exist before
        // WebClient, which receives it in its constructor.
        webView = new BridgeWebView(this);

        pageListener = null;
        jsListener = null;

        chromeClient = new ChromeClient(this);
        webClient = new WebClient(this, webView);

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        // Colour 0 is fully transparent.
        webView.setBackgroundColor(0);
        contentLayout.addView(webView);

        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onRetry() {
                reload();
            }
        });

        // Registration happens before the first load, and onDestroy undoes it. Until then,
        // EventNotifier holds a reference to this activity.
        EventNotifier.getInstance().addObserver(this);
        loadContent();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached, stopped and hidden before destroy(). A failure there is only
        // logged, so the loading animation is still stopped and the observer still removed.
        super.onDestroy();
        try {
            contentLayout.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingView.stopProgressAnimation();
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the page through the bridge.
        webView.bridge.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.bridge.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Runs for every EventNotifier broadcast, and data that is not an EventMessage is ignored.
        // Type 11 hides the loading view with its 500 ms minimum. Type 10 shows it only when this
        // activity is on top of the stack. Type 14 calls the bridge's onUpdateUserInfo.
        if (data instanceof EventMessage) {
            switch (((EventMessage) data).type) {
                case 11:
                    hideLoadingDelayed();
                    break;
                case 10:
                    if (ActivityStack.isTopActivity(CommonH5Activity.this)) {
                        loadingView.showLoading();
                    }
                    break;
                case 14:
                    if (webView != null) {
                        webView.bridge.onUpdateUserInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
