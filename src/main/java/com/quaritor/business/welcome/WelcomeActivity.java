/*
 * A launch screen. It finishes at once on a hot launch. Otherwise it builds a PrivacyCallback that
 * sets the layout, starts MainActivity (the same target whether or not the user is logged in),
 * passes on the intent_tag and intent_url extras when the tag is positive, finishes itself and
 * starts polling. If the privacy policy is already accepted, the callback runs at once inside
 * onCreate. If not, a PrivacyPolicyDialog is posted to show after 300 ms, with a ConsentListener
 * that holds the callback. Back key-up events are swallowed.
 */
package com.quaritor.business.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.main.view.dialog.PrivacyPolicyDialog;
import com.quaritor.lscompress.R;

import unnamed.AccountManager;
import unnamed.AppGlobals;
import unnamed.AppParamHelper;
import unnamed.BaseActivity;
import unnamed.LaunchChecker;
import unnamed.LoginRequest;
import unnamed.MainHandler;
import unnamed.PollingData;
import unnamed.PrivacyPolicyHelper;
import unnamed.UserProfile;

public class WelcomeActivity extends BaseActivity {

    /**
     * One-shot flags, so a repeated onPrivacyAgreed call never sets the layout twice or starts
     * polling twice.
     */
    private boolean contentViewPending = true;
    private boolean resumePending = true;
    /**
     * Guards startActivity on its own, so MainActivity is started at most once per instance.
     */
    boolean launched;

    @Override
    public final boolean hasStatusBarPadding() {
        return false;
    }

    @Override
    public final boolean hasToolbar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return is needed because finish does not end onCreate; without it, the privacy flow
        // would still run.
        if (LaunchChecker.isHotLaunch()) {
            finish();
            return;
        }
        PrivacyPolicyHelper.PrivacyCallback callback = new PrivacyPolicyHelper.PrivacyCallback() {
            @Override
            public void onPrivacyAgreed() {
                // 隐私政策点击同意后可以调用setContentView()
                if (contentViewPending) {
                    contentViewPending = false;
                    setContentView(R.layout.af);
                }
                if (resumePending) {
                    resumePending = false;
                    if (!launched) {
                        launched = true;
                        // 启动应用主界面
                        Intent intent = new Intent();
                        // 现在默认进入首页
                        if (AppParamHelper.isLoggedIn()) {
                            // 已登录，跳到首页
                            intent.setClass(WelcomeActivity.this, MainActivity.class);
                            // A login request is sent only when a profile exists and its level is
                            // not 0. The token is read either way.
                            AccountManager accountManager = AccountManager.getInstance(AppGlobals.context);
                            UserProfile profile = accountManager.getCurrentProfile();
                            if (profile != null) {
                                int clientLevel = profile.level;
                                // 等级不为0的用户重新请求登录
                                String token = accountManager.getAccessToken();
                                if (clientLevel != 0) {
                                    LoginRequest request = new LoginRequest();
                                    // The return value is not used, and the launch carries on
                                    // after the call.
                                    request.requestLogin(token, accountManager.getCurrentIndex());
                                }
                            }
                        } else {
                            // 未登录，同样跳到首页
                            intent.setClass(WelcomeActivity.this, MainActivity.class);
                        }
                        Intent viewIntent = getIntent();
                        if (viewIntent != null) {
                            // A missing tag reads as 0, so the extras are passed on only for a
                            // positive tag; the url is passed on even when it is null.
                            int intentTag = viewIntent.getIntExtra("intent_tag", 0);
                            String url = viewIntent.getStringExtra("intent_url");
                            if (intentTag > 0) {
                                intent.putExtra("intent_tag", intentTag);
                                intent.putExtra("intent_url", url);
                            }
                        }
                        startActivity(intent);
                        // Finishing here means Back from MainActivity does not return to this
                        // screen.
                        WelcomeActivity.this.finish();
                    }
                    //启动轮询
                    PollingData.getInstance().startPolling();
                }
            }
        };
        if (AppParamHelper.isPrivacyPolicyAgreed()) {
            // Runs synchronously on the main thread while still inside onCreate.
            callback.onPrivacyAgreed();
        } else {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(WelcomeActivity.this);
            dialog.listener = new PrivacyPolicyHelper.ConsentListener(dialog, this, callback);
            // The dialog is shown through the main handler after a 300 ms delay rather than
            // directly in onCreate.
            MainHandler.get().postDelayed(new PrivacyPolicyHelper.ShowDialogTask(dialog), 300);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes every back key-up, so super.onKeyUp never handles it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
