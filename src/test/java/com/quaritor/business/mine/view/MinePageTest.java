/*
 * Exercises the mine tab logged out, logged in by phone, and logged in through the WeChat handler,
 * against the test backend. Logged out, the login row shows and the account rows are gone, and
 * each row's click starts a page or dialog that is checked through the shadow activity. Logged in,
 * the name, ID and avatar fill in. A VIP flag set on the backend only appears after the tab is
 * shown again. Each test changes login state, and the logged-out test needs to begin with no
 * account, so tearDown runs after every test.
 */
package com.quaritor.business.mine.view;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.business.login.view.dialog.LoginDialog;
import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.mine.view.activity.SettingsActivity;
import com.quaritor.lscompress.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.LoginSteps;
import unnamed.AccountManager;
import unnamed.ApiUrls;
import unnamed.UserProfile;
import unnamed.WxAuthHandler;
import unnamed.WxLoginListener;
import unnamed.TokenInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.LoginSteps.await;
import static testutil.LoginSteps.click;

/**
 * The mine tab of the main screen, logged out and logged in, against the backend stand-in. Under native graphics, as the
 * start runs: the avatar decodes only with java.io opened to the tests' JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MinePageTest {

    /**
     * The logged-out test asserts that the login row is visible, so an account left behind by a
     * previous test would break it.
     */
    @After
    public void tearDown() throws Exception {
        AppBoot.freshProcess();
    }

    /**
     * findViewById is generic, so the return type alone picks TextView. The caller must pass the
     * id of a TextView, or the cast fails with ClassCastException.
     */
    private static TextView text(MainActivity main, int id) {
        return main.findViewById(id);
    }

    @Test
    public void loggedOutItOffersLoginAndItsRowsOpenTheirPages() throws Exception {
        MainActivity main = AppBoot.startMain();
        click(main.findViewById(R.id.s1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.q0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.q4).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.px).getVisibility());

        click(main.findViewById(R.id.fp));
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vip.getComponent().getClassName());
        main.onNewIntent(vip);  // MainActivity is singleTask: Android hands the intent to the running screen
        // currentTab is static, so it reflects the last tab chosen anywhere in this process, not
        // only on this activity.
        assertEquals("_vip", MainActivity.currentTab);
        assertEquals("14", main.vipPage.getFromKey());

        click(main.findViewById(R.id.s1));
        click(main.findViewById(R.id.fl));
        assertEquals(ApiUrls.CONTACT_URL, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        click(main.findViewById(R.id.fn));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.gy));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedInItShowsTheAccountAndTheVipBadgeOnceTheTabShowsAgain() throws Exception {
        MainActivity main = AppBoot.startMain();
        // The last four digits of the phone number reappear in the nickname "用户0011" that the next
        // assertion checks.
        AccountManager accounts = LoginSteps.logInByPhone(main, "13700000011");
        assertEquals("用户0011", text(main, R.id.q4).getText().toString());
        assertEquals("ID:" + accounts.getRefreshToken(), text(main, R.id.px).getText().toString());
        // Guards the previous check: with an empty token the row would read just "ID:" and still
        // match.
        assertTrue(accounts.getRefreshToken().length() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.q0).getVisibility());
        ImageView avatar = main.findViewById(R.id.gy);
        // The avatar is set asynchronously, so await polls until a decoded bitmap one pixel wide
        // is in the view instead of asserting at once.
        await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 1);
        // Index 2 of the relative compound drawables is the end drawable. It stays null while the
        // account is not VIP.
        assertNull(text(main, R.id.q4).getCompoundDrawablesRelative()[2]);

        // Setting VIP on the backend changes nothing on screen by itself. Switching to another tab
        // and back shows the mine tab again, and await then waits for the account to turn VIP
        // before the badge is checked.
        BackendStandIn.setVip(accounts.getUid(), true);
        click(main.findViewById(R.id.s0));
        click(main.findViewById(R.id.s1));
        await(accounts::isVip);
        assertNotNull(text(main, R.id.q4).getCompoundDrawablesRelative()[2]);

        // shown twice more, then gone before the VIP answers come: they leave the gone page alone
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (int i = 0; i < 2; i++) {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
        }
        instrumentation.callActivityOnDestroy(main);
        // Forty rounds of 25 ms with the looper idled give the late answers about a second to
        // arrive and be handled. The test passes only if none of them fails against the destroyed
        // activity.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            AppBoot.idle();
        }
    }

    @Test
    public void aWeChatAccountStaysLoggedInAndItsLongNicknameIsCut() throws Exception {
        MainActivity main = AppBoot.startMain();
        click(main.findViewById(R.id.s1));
        // The profile has an empty avatar URL and an empty token, and the login still has to go
        // through.
        UserProfile profile = new UserProfile();
        profile.userId = "wx-openid-1";
        profile.nickname = "一二三四五六七八九十";
        profile.avatarUrl = "";
        profile.tokenInfo = new TokenInfo();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals. onError is empty, so a failure shows only as done never turning true.
        boolean[] done = new boolean[1];
        new WxAuthHandler(main).login(profile, new WxLoginListener() {
            @Override
            public void onError(int code, int state, String errMsg) {
            }

            @Override
            public void onSuccess(UserProfile userProfile) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        AccountManager accounts = AccountManager.getInstance(main);
        assertTrue(accounts.isLoggedIn());
        assertEquals(2, accounts.getCurrentIndex());
        // The ten-character nickname is cut to its first nine characters followed by "...".
        assertEquals("一二三四五六七八九...", text(main, R.id.q4).getText().toString());
    }
}
