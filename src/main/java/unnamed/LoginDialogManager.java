/*
 * Coordinates the login UI as a lazily created singleton. It opens either the phone-code dialog or
 * the WeChat dialog, keeps a loading dialog, and closes them all once a login succeeds. The stored
 * boolean last_login_type_wx decides which dialog showLoginDialog opens: WeChat success sets it
 * true and onLoginSuccess sets it false. For WeChat login it wires a WxLoginListener into
 * WxLoginManager and that manager's AuthListener into WxApiManager, then sends the auth request.
 * Failures dismiss the loading dialog and toast any non-empty message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.quaritor.business.login.view.dialog.LoginDialog;
import com.quaritor.business.login.view.dialog.WeChatLoginDialog;
import com.quaritor.lscompress.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginDialogManager implements LoginListener {
    private LoginDialog.Builder loginDialogBuilder;
    private WeChatLoginDialog.Builder weChatDialogBuilder;
    private LoadingDialog loadingDialog;
    private static LoginDialogManager instance;

    private void showError(String errMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtil.show(errMsg);
        }
    }

    /**
     * The null check is repeated inside the lock so two threads that both saw null create only one
     * instance.
     */
    public static LoginDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoginDialogManager.class) {
                if (instance == null) {
                    instance = new LoginDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the references and the singleton without dismissing any dialog still showing; the next
     * getInstance builds a fresh manager.
     */
    public static void release() {
        if (instance != null) {
            instance.loginDialogBuilder = null;
            instance.weChatDialogBuilder = null;
            instance.loadingDialog = null;
            instance = null;
        }
    }

    /**
     * Each builder is dismissed and then forgotten, so startCountdown has no phone dialog to work
     * on until showPhoneLoginDialog runs again.
     */
    private void dismissDialogs() {
        if (loginDialogBuilder != null) {
            loginDialogBuilder.dismiss();
            loginDialogBuilder = null;
        }
        if (weChatDialogBuilder != null) {
            weChatDialogBuilder.dismiss();
            weChatDialogBuilder = null;
        }
        dismissLoading();
    }

    private void dismissLoading() {
        // A loading dialog that exists but is hidden is kept, and loginWithWeChat reuses it
        // instead of creating another.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public final void startCountdown() {
        dismissLoading();
        // Requires a phone dialog opened by showPhoneLoginDialog; the field is null before that
        // and after dismissDialogs.
        LoginDialog.Builder builder = loginDialogBuilder;
        // 重新开始倒计时
        if (builder.countDownTimer != null) {
            builder.countDownTimer.cancel();
            builder.countDownTimer = null;
        }
        builder.countDownTimer = new LoginDialog.Builder.CodeCountDownTimer(builder);
        builder.countDownTimer.start();
        if (builder.editPhone != null) {
            SpUtils.putString("oldPhone", builder.editPhone.getText().toString());
        }
    }

    public final void loginWithWeChat(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.WeslyDialogNobg);
            loadingDialog.setLoadingDrawable(R.drawable.sharp_toast_day);
        }
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Must run before WxApiHolder.wxApi is read, because that field stays null until the
        // holder's first getInstance.
        WxApiHolder.getInstance(context);
        if (WxApiHolder.wxApi.isWXAppInstalled()) {
            WxLoginManager loginManager = WxLoginManager.getInstance();
            // The context must be an Activity; any other Context type makes this cast throw.
            Activity activity = (Activity) context;

            loginManager.listener = new WxLoginListener() {
                @Override
                public final void onError(int code, int state, String errMsg) {
                    showError(errMsg);
                }

                @Override
                public final void onSuccess(UserProfile userProfile) {
                    SpUtils.putBoolean("last_login_type_wx", true);
                    dismissDialogs();
                }
            };
            // The application context is stored, so the manager keeps no reference to the Activity
            // itself.
            loginManager.context = activity.getApplicationContext();
            // The inner AuthListener reads loginManager's listener and context when WeChat calls
            // back, so both are set before it is handed to WxApiManager.
            WxLoginManager.AuthListener authListener = loginManager.new AuthListener();

            WxApiManager apiManager = WxApiManager.getInstance();

            apiManager.listener = authListener;

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_walk";
            apiManager.wxApi.sendReq(req);
        } else {
            showError(context.getString(R.string.dx));
        }
    }

    @Override
    public final void onLoginFailed(String errMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errMsg)) {
            // An empty message is replaced by a fixed failure text, so a toast always appears
            // here.
            showError(errMsg);
        } else {
            showError("登录失败");
        }
    }

    @Override
    public final void onLoginSuccess() {
        SpUtils.putBoolean("last_login_type_wx", false);
        dismissDialogs();
    }

    public final void showLoginDialog(Context context) {
        if (SpUtils.getBoolean("last_login_type_wx", false)) {
            weChatDialogBuilder = new WeChatLoginDialog.Builder(context);
            WeChatLoginDialog.Builder builder = weChatDialogBuilder;
            builder.dialog = new WeChatLoginDialog(builder.context);
            builder.shown = true;
            // ButterKnife binds views into the builder only after inflation, so iv_check, tvTitle
            // and other_login can be used only after the bind call.
            View view = LayoutInflater.from(builder.context).inflate(R.layout.b9, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.dialog.setContentView(view, params);
            builder.dialog.setCanceledOnTouchOutside(true);
            Window window = builder.dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ButterKnife.bind(builder, view);
            builder.dialog.setOnDismissListener(new WeChatLoginDialog.Builder.DismissListener(builder));
            builder.iv_check.setSelected(builder.checked);
            builder.tvTitle.setText("账号登录");
            builder.other_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            EventNotifier.getInstance().addObserver(builder);
            EventTracker.logActivity("1000024", "entry", "lscompress", "", "", "show");
            // Any exception from show is printed and swallowed, leaving the dialog unshown with
            // its builder still stored.
            try {
                if (builder.dialog != null) {
                    builder.dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showPhoneLoginDialog(context);
        }
    }

    public final void showPhoneLoginDialog(Context context) {
        loginDialogBuilder = new LoginDialog.Builder(context);
        loginDialogBuilder.show().showAgain();
    }
}
