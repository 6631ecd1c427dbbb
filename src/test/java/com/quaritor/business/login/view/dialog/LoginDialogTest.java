/*
 * Opens the mine tab's login dialog from MainActivity and drives it against BackendStandIn. It
 * also feeds a WeChat auth answer into WXEntryActivity the way the SDK delivers it. The
 * last_login_type_wx preference decides which dialog the s1 then q0 taps open. Results are read
 * from toasts, AccountManager, EventNotifier messages and the mine tab's nickname view. Every test
 * logs in or writes preferences, so each one ends with AppBoot.freshProcess.
 */
package com.quaritor.business.login.view.dialog;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;
import com.quaritor.lscompress.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;
import testutil.AppBoot;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.EventMessage;
import unnamed.EventNotifier;
import unnamed.SpUtils;
import unnamed.UserProfile;
import unnamed.WxApiManager;
import unnamed.WxLoginListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.LoginSteps.await;
import static testutil.LoginSteps.click;

/** The login dialogs as the mine tab opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @After
    public void tearDown() throws Exception {
        AppBoot.freshProcess();
    }

    @Test
    public void phoneLoginNeedsTheTickCountsDownAndStoresOnlyAGoodCode() throws Exception {
        MainActivity main = AppBoot.startMain();
        click(main.findViewById(R.id.s1));
        click(main.findViewById(R.id.q0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        List<Integer> events = new ArrayList<>();
        // The observer is added before any attempt, so events collects only messages posted during
        // this flow.
        EventNotifier.getInstance().addObserver((o, arg) -> events.add(((EventMessage) arg).type));

        // qh opens a page with TERMS_URL in its url extra. While the agreement is not ticked, cd
        // and hf each refuse with their own toast.
        click(dialog.findViewById(R.id.qh));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ApiUrls.TERMS_URL, page.getStringExtra("url"));
        click(dialog.findViewById(R.id.cd));
        assertEquals("请先同意隐私协议", ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.hf));
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());

        String phone = "13700000001";
        ((EditText) dialog.findViewById(R.id.et)).setText(phone);
        // pt requests a code and then counts down on its own text.
        TextView getCode = dialog.findViewById(R.id.pt);
        click(getCode);
        // the countdown starts with the stand-in's answer: wait for it without moving the clock on, then a second
        for (int i = 0; i < 500 && getCode.isEnabled(); i++) {
            // Up to 500 rounds of 10 ms real time, about 5 s, wait for pt to become disabled. The
            // looper idles without advancing the clock, so none of the countdown is spent.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One second on, the text matches 5\ds, a countdown in the fifties.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().matches("5\\ds"));
        String code = BackendStandIn.issuedCode(phone);
        // Sixty more seconds end the countdown: pt shows the R.string.bt text and is enabled
        // again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.bt), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // i3 ticks the agreement. The code typed next is 111111 when the issued code is 000000 and
        // 000000 otherwise, so it never matches.
        click(dialog.findViewById(R.id.i3));
        ((EditText) dialog.findViewById(R.id.es)).setText(code.equals("000000") ? "111111" : "000000");
        click(dialog.findViewById(R.id.cd));
        // String.valueOf turns a missing toast into "null", so the comparison never throws.
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        AccountManager accounts = AccountManager.getInstance(main);
        // A wrong code leaves no account and keeps the dialog open.
        assertFalse(accounts.isLoggedIn());
        assertNull(accounts.account);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.es)).setText(code);
        click(dialog.findViewById(R.id.cd));
        // With the issued code the login completes in AccountManager, with the nickname 用户0001.
        await(accounts::isLoggedIn);
        assertEquals("用户0001", accounts.getNickname());
        // The whole flow posts exactly one message, of type 3, on the successful login.
        assertEquals(List.of(3), events);
        assertFalse(dialog.isShowing());
        assertEquals("用户0001", ((TextView) main.findViewById(R.id.q4)).getText().toString());
    }

    @Test
    public void weChatLoginAfterAWeChatLoginOpensTheWeChatDialogAndSaysWeChatIsMissing() throws Exception {
        MainActivity main = AppBoot.startMain();
        // The WeChat login flag makes the same taps open WeChatLoginDialog.
        SpUtils.putBoolean("last_login_type_wx", true);
        click(main.findViewById(R.id.s1));
        click(main.findViewById(R.id.q0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WeChatLoginDialog && dialog.isShowing());
        assertEquals("账号登录", ((TextView) dialog.findViewById(R.id.h_)).getText().toString());

        click(dialog.findViewById(R.id.cd));
        assertEquals("请先同意隐私协议", ShadowToast.getTextOfLatestToast());
        click(dialog.findViewById(R.id.i3));
        click(dialog.findViewById(R.id.cd));
        // With the tick set, cd shows the R.string.dx toast. The latest dialog is another one, no
        // longer showing, while the login dialog stays up and no account is logged in.
        assertEquals(main.getString(R.string.dx), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isShowing());
        assertFalse(AccountManager.getInstance(main).isLoggedIn());
    }

    @Test
    public void weChatAuthAnswerEndsOnTheFailurePathWithoutWeChatsTokenApi() throws Exception {
        String[] error = new String[1];
        // The singleton's listener is replaced, so the outcome lands in error[0] as code/state, or
        // as success.
        WxApiManager.getInstance().listener = new WxLoginListener() {
            @Override
            public void onError(int code, int state, String errMsg) {
                error[0] = code + "/" + state;
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                error[0] = "success";
            }
        };
        // WeChat's answer to the auth request, sent to the app as WeChat sends it.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The response carries a code and a state and is written into a bundle, with a
        // wx_token_key entry added.
        resp.code = "auth-code";
        resp.state = "wechat_sdk_walk";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        // MMessageActV2.send addresses the answer to this package, and Robolectric records the
        // resulting start of WXEntryActivity instead of running it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

        // Set up with that intent, WXEntryActivity handles the answer and finishes at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        await(() -> error[0] != null);
        // The listener gets onError with code 2 and state -2, not onSuccess.
        assertEquals("2/-2", error[0]);
    }
}
