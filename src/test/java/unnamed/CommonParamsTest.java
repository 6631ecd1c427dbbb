/*
 * Checks the parameters that every request carries to BackendStandIn. The test requests an SMS
 * code, logs in through LoginPresenter, and then reads the parameters BackendStandIn recorded for
 * the login call and for the user_info call that follows it. Device values are compared with what
 * the package manager, settings and Build report, and the user fields with AccountManager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.quaritor.business.main.view.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import testutil.AppBoot;

/**
 * What a request carries to the stand-in besides its own fields: the common parameters (AppParamHelper: XMParam's
 * device values and the signed-in user from CustomParams) and, on a login, the risk parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms plus AppBoot.idle, about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppBoot.idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    @Test
    public void requestsCarryTheDeviceTheRiskParamsOfALoginAndTheSignedInUser() throws Exception {
        MainActivity main = AppBoot.startMain();
        Context context = main.getApplicationContext();
        String phone = "13800000101";
        Map<String, String> sms = new HashMap<>();
        sms.put("mobile_num", phone);
        sms.put("type", "login");
        // A null callback is passed, so the test learns of the answer by polling issuedCode
        // instead.
        ApiRequester.post(ApiUrls.SEND_SMS_URL, sms, null);
        await(() -> BackendStandIn.issuedCode(phone) != null);
        // Kept to spot the next user_info request. The later wait compares by reference, so any
        // new map counts even if its contents are equal.
        Map<String, String> vipBefore = BackendStandIn.lastParams("/member/member/user_info");
        boolean[] loggedIn = {false};
        new LoginPresenter(main, new LoginListener() {
            @Override
            public void startCountdown() {
            }

            @Override
            public void onLoginFailed(String errMsg) {
            }

            @Override
            public void onLoginSuccess() {
                loggedIn[0] = true;
            }
        }).loginWithCode(phone, BackendStandIn.issuedCode(phone));
        await(() -> loggedIn[0]);

        Map<String, String> login = BackendStandIn.lastParams("/login/main_login/loginwithmessage");
        PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        assertEquals(installed.versionName, login.get("appver"));
        // String.valueOf makes a null ANDROID_ID compare as the text "null".
        assertEquals(String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)),
                login.get("deviceid"));
        assertEquals(Build.MODEL, login.get("device"));
        // The login goes out before anyone is signed in, so its logintoken is empty.
        assertEquals("", login.get("logintoken"));
        assertEquals(Build.BOARD, new JSONObject(login.get("appinfo")).getString("board"));
        assertEquals(String.valueOf(installed.firstInstallTime), login.get("installtime"));

        // The mine page rechecks VIP on the login; that request carries the signed-in user.
        await(() -> BackendStandIn.lastParams("/member/member/user_info") != vipBefore);
        Map<String, String> vip = BackendStandIn.lastParams("/member/member/user_info");
        AccountManager account = AccountManager.getInstance(context);
        // The follow-up request must carry the uid and the token the login stored.
        assertEquals(account.getUid(), vip.get("accid"));
        assertEquals(account.getAccessToken(), vip.get("logintoken"));
    }
}
