package com.quaritor.business.welcome;

import android.view.View;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.LoginSteps;
import unnamed.AccountManager;
import unnamed.ApiRequester;
import unnamed.ApiUrls;
import unnamed.HttpCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testutil.LoginSteps.await;
import static testutil.LoginSteps.click;

/** The launch re-logs a stored account in with its token (LoginRequest), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** Posts through the app's request code and waits for the answer. */
    private static void post(String url, String... keyValues) throws InterruptedException {
        // Arguments come in key/value pairs, so ("mobile_num", phone, "type", "login") gives two
        // entries; an odd count throws at keyValues[i + 1].
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous callback record the answer, since a captured
        // local must be effectively final.
        boolean[] answered = new boolean[1];
        ApiRequester.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                answered[0] = true;
            }

            // An error leaves answered[0] false, so the await below fails with its "no answer in
            // time" assertion.
            @Override
            public void onError(String msg) {
            }
        });
        await(() -> answered[0]);
    }

    @Test
    public void aRelaunchKeepsAValidTokenAndLogsOutARefusedOne() throws Exception {
        String phone = "13700000031";
        // The first boot logs in by phone and keeps the token it was given, to compare after the
        // relaunch.
        MainActivity main = AppBoot.startMain();
        String token = LoginSteps.logInByPhone(main, phone).getAccessToken();

        // The second startMain is a cold relaunch. AppBoot.freshProcess has dropped the account
        // singletons, so the account comes from storage.
        main = AppBoot.startMain();
        AccountManager accounts = AccountManager.getInstance(main);
        assertTrue(accounts.isLoggedIn());
        // A logged-in state alone would also hold before the refresh; waiting for a different
        // token proves the re-login request was answered.
        await(() -> !token.equals(accounts.getAccessToken()));  // the stand-in answered with a new token
        assertTrue(accounts.isLoggedIn());

        // Another device logs the same phone in: the stand-in then refuses the token this one holds.
        post(ApiUrls.SEND_SMS_URL, "mobile_num", phone, "type", "login");
        post(ApiUrls.LOGIN_WITH_MESSAGE_URL, "mobile_num", phone, "code", BackendStandIn.issuedCode(phone));
        main = AppBoot.startMain();
        AccountManager relaunched = AccountManager.getInstance(main);
        // The refusal arrives asynchronously, so the test waits for the logout instead of
        // asserting it at once.
        await(() -> !relaunched.isLoggedIn());
        // With the account logged out, the mine tab shows its login button (q0) again.
        click(main.findViewById(R.id.s1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.q0).getVisibility());
    }
}
