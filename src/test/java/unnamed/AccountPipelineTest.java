/*
 * Exercises the account flow end to end against BackendStandIn: requests go out through
 * ApiRequester or HttpManager, and the decoded replies feed LoginHelper, LoginRequest,
 * VipInfoLoader and BalanceChecker. Each test then reads the results back from AccountManager,
 * AccountStore and shared preferences. setUp runs in a fixed order: the application context is
 * published to AppGlobals, the URLs are loaded, the backend starts, and then the observer joins
 * the EventNotifier singleton. Every reply arrives asynchronously, so each step waits through
 * await, which pumps the main looper, before it asserts. The observer collects event types into a
 * per-test list, so a test can assert exactly which events its own steps raised.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaritor.business.login.bean.LoginResponseInfo;
import com.quaritor.business.mine.bean.VipBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/** The request pipeline and the account store against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AccountPipelineTest {
    private Context context;
    /**
     * Filled by the observer with each EventMessage's type. JUnit builds a new instance for every
     * test, so each test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Treats every notification argument as an EventMessage and records only its type field.
     */
    private final Observer observer = (o, arg) -> events.add(((EventMessage) arg).type);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The context is published first, so the URL loading and every later request in the test
        // run with AppGlobals.context already set.
        AppGlobals.context = context;
        AppStartup.loadUrls(context);
        BackendStandIn.start();
        EventNotifier.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() {
        // EventNotifier is a singleton, so without this removal the observers of earlier tests
        // would stay registered and keep appending to their own lists.
        EventNotifier.getInstance().deleteObserver(observer);
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of a 10 ms sleep plus one main-looper pass, about 10 s in all.
        // The loop exits as soon as the condition holds, and the final check still passes if the
        // condition first held on the last round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Posts through ApiRequester (House-encoded both ways) and returns the decoded reply. */
    private static String post(String url, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs: ("a","1","b","2") gives {a=1, b=2}. An odd count
        // throws ArrayIndexOutOfBoundsException on the missing value, and a repeated key keeps its
        // last value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // A one-element array lets the anonymous callback hand the reply back. An error is stored
        // with an "error: " prefix so that it also ends the wait.
        String[] reply = new String[1];
        ApiRequester.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onError(String msg) {
                reply[0] = "error: " + msg;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    private static LoginResponseInfo loginWithMessage(String phone, String code) throws InterruptedException {
        // Returns the decoded reply without storing anything; the account changes only if the
        // caller passes the reply on to LoginHelper.finishLogin.
        return JsonUtils.fromJson(post(ApiUrls.LOGIN_WITH_MESSAGE_URL, "mobile_num", phone, "code", code), LoginResponseInfo.class);
    }

    /** The phone login the dialog runs: an SMS code from the stand-in, then loginwithmessage stored by LoginHelper. */
    private AccountManager logIn(String phone) throws InterruptedException {
        // The SMS request must answer code "0"; only after that does BackendStandIn.issuedCode
        // hold the code the login uses.
        assertEquals("0", JsonUtils.<LoginResponseInfo>fromJson(post(ApiUrls.SEND_SMS_URL, "mobile_num", phone, "type", "login"),
                LoginResponseInfo.class).getCode());
        LoginResponseInfo reply = loginWithMessage(phone, BackendStandIn.issuedCode(phone));
        // Passes index 1 for every login, and getCurrentIndex is later expected to read back 1.
        LoginHelper.finishLogin(context, reply, 1, false, new LoginOptions.LoginOptionsBuilder().build().options);
        return AccountManager.getInstance(context);
    }

    @Test
    public void phoneLoginStoresTheAccountAndAWrongCodeStoresNothing() throws Exception {
        AccountManager accounts = logIn("13800000001");
        assertTrue(accounts.isLoggedIn());
        assertEquals("用户0001", accounts.getNickname());
        assertEquals("http://127.0.0.1:18080/avatar.png", accounts.getAvatarUrl());
        assertEquals(1, accounts.getCurrentIndex());
        assertEquals(accounts.getUid(), AccountStore.loadAccount(context).uid);
        // Exactly one event, of type 2, comes from the successful login.
        assertEquals(List.of(2), events);

        post(ApiUrls.SEND_SMS_URL, "mobile_num", "13800000002", "type", "login");
        // A code is issued for the second number, but the login sends a wrong one, so the reply
        // carries code "1".
        LoginResponseInfo wrong = loginWithMessage("13800000002", "wrong");
        AccountData before = accounts.account;
        LoginHelper.finishLogin(context, wrong, 1, false, new LoginOptions.LoginOptionsBuilder().build().options);
        assertEquals("1", wrong.getCode());
        // assertSame proves finishLogin kept the very same account object after the failed reply,
        // and the unchanged event list shows no new event was raised.
        assertSame(before, accounts.account);
        assertEquals("用户0001", accounts.getNickname());
        assertEquals(List.of(2), events);
    }

    @Test
    public void tokenReloginKeepsAValidAccountAndLogsOutAnUnknownToken() throws Exception {
        AccountManager accounts = logIn("13800000003");
        // Relogging with the stored token must raise event type 3 and leave the account signed in.
        new LoginRequest().requestLogin(accounts.getAccessToken(), accounts.getCurrentIndex());
        await(() -> events.contains(3));
        assertTrue(accounts.isLoggedIn());

        // A login elsewhere gives the account a new token, so the stored one is no longer known.
        post(ApiUrls.SEND_SMS_URL, "mobile_num", "13800000003", "type", "login");
        // This reply is never passed to finishLogin, so the backend now holds a new token while
        // the account still keeps the old one.
        loginWithMessage("13800000003", BackendStandIn.issuedCode("13800000003"));
        new LoginRequest().requestLogin(accounts.getAccessToken(), accounts.getCurrentIndex());
        // The stale token must raise event type 5 and sign the account out.
        await(() -> events.contains(5));
        assertFalse(accounts.isLoggedIn());
    }

    @Test
    public void vipInfoIsStoredAndTheFreeUseCountFetchedAndSpent() throws Exception {
        AccountManager accounts = logIn("13800000004");
        VipBean[] bean = new VipBean[1];
        VipInfoLoader.VipCallback callback = new VipInfoLoader.VipCallback() {
            @Override
            public void fail(String str) {
            }

            @Override
            public void success(VipBean beanVip) {
                bean[0] = beanVip;
            }
        };
        new VipInfoLoader().loadVipInfo(callback);
        await(() -> bean[0] != null);
        assertEquals(0, bean[0].is_vip);
        assertFalse(accounts.isVip());

        BackendStandIn.setVip(accounts.getUid(), true);
        // Clearing the holder makes the next await wait for the second answer instead of passing
        // on the first one.
        bean[0] = null;
        new VipInfoLoader().loadVipInfo(callback);
        await(() -> bean[0] != null);
        assertTrue(accounts.isVip());
        assertEquals(1, AccountStore.loadAccount(context).vipStatus);

        // Starting at -1 keeps the first await from passing before any answer arrives, since 0 is
        // the value expected first.
        int[] balance = {-1};
        BalanceChecker.BalanceCallback balanceCallback = new BalanceChecker.BalanceCallback() {
            @Override
            public void onBalanceTime(int balanceTime) {
                balance[0] = balanceTime;
            }

            @Override
            public void onError(String message) {
            }
        };
        new BalanceChecker().checkBalance(balanceCallback);
        await(() -> balance[0] == 0);
        // After two free uses are granted, the next check must report 2 and store it under
        // balance_time. syncBalanceTime must then bring the stored value down to 1.
        BackendStandIn.setFreeUses(accounts.getUid(), 2);
        new BalanceChecker().checkBalance(balanceCallback);
        await(() -> balance[0] == 2);
        assertEquals(2, SpUtils.getPrefs().getInt("balance_time", -1));
        BalanceChecker.syncBalanceTime();
        await(() -> SpUtils.getPrefs().getInt("balance_time", -1) == 1);
    }

    @Test
    public void accountDeletionUpdateCheckAndAppControlConfig() throws Exception {
        AccountManager accounts = logIn("13800000006");
        String[] result = new String[1];
        HttpManager.request(ApiUrls.DESTROY_ACCOUNT_URL, new HashMap<>(), new TypedCallback<String>() {
            @Override
            public void onSuccess(String response) {
                result[0] = "deleted";
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                result[0] = errCode;
            }
        });
        await(() -> result[0] != null);
        assertEquals("deleted", result[0]);
        // After deletion the old token no longer works, and user_info answers with code "101".
        assertEquals("101", new JSONObject(post(ApiUrls.USER_INFO_URL, "lt", accounts.getAccessToken())).optString("code"));

        assertFalse(new JSONObject(post(ApiUrls.ANDROID_UPDATE_URL, "lt", "")).has("data"));
        // The offer is withdrawn right after the reply is read and before any assertion, so a
        // failing assertion cannot leave it in place.
        BackendStandIn.offerUpdate("9.9.9", 2, new byte[]{1, 2, 3});
        JSONObject update = new JSONObject(post(ApiUrls.ANDROID_UPDATE_URL, "lt", "")).getJSONObject("data");
        BackendStandIn.offerUpdate(null, 0, null);
        assertEquals("9.9.9", update.getString("update2v"));
        assertEquals("2", update.getString("update_type"));

        // post with no key-value pairs sends an empty parameter map.
        JSONObject config = new JSONObject(post(ApiUrls.APP_CONTROL_POLLING_URL)).getJSONObject("data");
        assertFalse(config.getBoolean("rar_switch"));
        assertEquals("127.0.0.1", config.getJSONArray("protocol_validates_domain").getString(0));
    }

    @Test
    public void serverErrorsUndecodableRepliesAndNetworkErrorsReachTheFailurePath() throws Exception {
        // Three ways to fail: an unknown path on the main server, TERMS_URL, and a port with
        // nothing listening. Each must reach onFail with errCode "-1".
        String[] urls = {ServerUrls.MAIN_APP_URL + "/member/no_such_path", ApiUrls.TERMS_URL, "http://127.0.0.1:1/closed"};
        for (String url : urls) {
            String[] failure = new String[1];
            HttpManager.request(url, new HashMap<>(), new TypedCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    failure[0] = "success";
                }

                @Override
                public void onFail(String errCode, String errMsg) {
                    failure[0] = errCode;
                }
            });
            await(() -> failure[0] != null);
            // The URL is the assertion message, so a failure names the case that broke.
            assertEquals(url, "-1", failure[0]);
        }

        String[] vipFailure = new String[1];
        AccountManager accounts = logIn("13800000005");
        // Overwriting the token in memory, without telling the backend, makes the VIP request fail
        // with the expected invalid-login message.
        accounts.account.accessToken = "not-a-token";
        new VipInfoLoader().loadVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void fail(String str) {
                vipFailure[0] = str;
            }

            @Override
            public void success(VipBean beanVip) {
            }
        });
        await(() -> vipFailure[0] != null);
        assertEquals("登录已失效，请重新登录", vipFailure[0]);
    }
}
