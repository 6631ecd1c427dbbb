/*
 * Opens the VIP tab and drives the JS bridge on its web view through the Page helpers: capability
 * queries, unknown methods, a login the page asked for, account-bound cache, device info, page
 * opening and logout, then the host allow-list for native requests. setUp gives every test a
 * running main screen with the VIP tab selected and its web view in a field. Answers carry a code
 * and a data object: successful calls return 1, an unknown method returns 2, and a refused host
 * returns 3. Async results come back as JavaScript run in the web view, which lastJs and awaitJs
 * read.
 */
package com.quaritor.business.nativeh5.dsbridge.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;
import com.quaritor.lscompress.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppBoot;
import testutil.Page;
import unnamed.SpUtils;

/** The JS bridge as the VIP page reaches it: the object registered on its WebView and the answers handed back. */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    private MainActivity main;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        main = AppBoot.startMain();
        main.findViewById(R.id.s2).performClick();
        AppBoot.idle();
        web = Page.webView(main.vipPage);
    }

    /**
     * Fails with the whole answer as its message when code is not 1, so a rejected call shows why.
     * Returns null through optJSONObject when the answer has no data.
     */
    private JSONObject data(String method, String params) throws Exception {
        JSONObject answer = Page.call(web, method, params);
        assertEquals(answer.toString(), 1, answer.getInt("code"));
        return answer.optJSONObject("data");
    }

    @Test
    public void pageCallsAnswerAsSpecified() throws Exception {
        // The bridge marker is appended at the very end of the user agent, after a space.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" _SHBridge_android"));
        // hasNativeMethod names the method in "target". It answers true for a registered method
        // such as payAsync and false for an unknown name.
        assertTrue(Page.post(web, "{\"method\":\"SHBridge.hasNativeMethod\",\"target\":\"payAsync\"}")
                .getJSONObject("data").getBoolean("have"));
        assertFalse(Page.post(web, "{\"method\":\"SHBridge.hasNativeMethod\",\"target\":\"noSuchMethod\"}")
                .getJSONObject("data").getBoolean("have"));
        assertEquals(2, Page.call(web, "noSuchMethod", "{}").getInt("code"));
        assertEquals("0", data("getInfoSync", "{}").getString("isLogin"));

        // login state and user info after a login the page asked for; the page hears of it
        Page.call(web, "SHBridge.registerMethodAsync", "{\"msg\":\"onUpdateUserInfo\"}");
        Page.login(web, "13800008001");
        // Because onUpdateUserInfo was registered first, the login is reported to the page through
        // the cb_SHBridge.registerMethodAsync callback.
        assertTrue(Page.lastJs(web).contains("\"callback\":\"cb_SHBridge.registerMethodAsync\""));
        JSONObject info = data("getInfoSync", "{}");
        assertEquals("1", info.getString("isLogin"));
        assertEquals("用户8001", info.getString("image"));
        assertEquals("http://127.0.0.1:18080/avatar.png", info.getString("nick"));
        assertEquals("1.0.0", info.getString("ver"));

        // storage, bound to the account when asked
        data("setCacheSync", "{\"key\":\"k\",\"value\":\"v1\",\"bindAccid\":\"1\"}");
        // A value stored with bindAccid "1" is found only when bindAccid "1" is given again.
        // Without it the lookup misses and returns an empty string, not an error.
        assertEquals("v1", data("getCacheSync", "{\"key\":\"k\",\"bindAccid\":\"1\"}").getString("result"));
        assertEquals("", data("getCacheSync", "{\"key\":\"k\"}").getString("result"));

        // device info and a download status
        assertTrue(data("getBarHeightSync", "{}").getInt("height") > 0);
        // The listed package is not installed, so its status is 0. The data holds one entry per
        // package asked for.
        assertEquals(0, data("appDownloadStatusSync", "{\"package_list_and\":[\"com.example.none\"]}")
                .getJSONArray("data").getJSONObject(0).getInt("status"));

        // opening a page and a tab
        Page.call(web, "openNewWebViewAsync", "{\"url\":\"http://127.0.0.1:18080/contact.html\",\"barColor\":\"#336699\",\"back\":1}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/contact.html", page.getStringExtra("url"));
        Page.call(web, "gotoMainSync", "{}");
        // gotoMainSync starts the main screen with a to_switch_page extra of 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("to_switch_page", 0));

        // logging out from the page
        Page.call(web, "userLogOffAsync", "{}");
        // userLogOffAsync takes effect before the next sync call, so isLogin reads "0" right away.
        assertEquals("0", data("getInfoSync", "{}").getString("isLogin"));
    }

    @Test
    public void requestFromHostOffTheAllowListIsRefused() throws Exception {
        Page.await(() -> SpUtils.getString("polling_protocol_validates_domain", "").contains("127.0.0.1"));
        Page.call(web, "nativeRequestAsync", "{\"url\":\"http://127.0.0.1:18080/member/member/user_info\",\"params\":\"{}\"}");
        // A request to a host on the list is answered through the success callback.
        Page.awaitJs(web, "SHBridge.handle({\"callback\":\"cb_nativeRequestAsync\"");
        // localhost reaches the same server but is not the host on the list, so the check goes by
        // the host name as written. The call fails with code 3 through the fail callback.
        Page.call(web, "nativeRequestAsync", "{\"url\":\"http://localhost:18080/member/member/user_info\",\"params\":\"{}\"}");
        assertTrue(Page.lastJs(web), Page.lastJs(web).startsWith("javascript:SHBridge.handleErr({\"code\":3,"
                + "\"failCallback\":\"fail_nativeRequestAsync\",\"message\":\"接口host不在白名单内url: "));
    }
}
