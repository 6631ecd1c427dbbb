/*
 * Logs in by phone and opens settings from the mine tab. It then walks through the version label,
 * the two agreement rows, the cancellation row and the logout confirmation. Logout is tried twice:
 * the negative button must leave the account logged in, and only the positive one clears it in
 * memory and in storage, finishes settings and returns the mine tab to its logged-out look.
 */
package com.quaritor.business.mine.view.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.AppBoot;
import testutil.LoginSteps;
import unnamed.AccountManager;
import unnamed.AccountStore;
import unnamed.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.LoginSteps.click;

/** Settings as the mine tab opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsOpenTheirPagesShowTheVersionAndLogOutOnlyAfterConfirmation() throws Exception {
        MainActivity main = AppBoot.startMain();
        AccountManager accounts = LoginSteps.logInByPhone(main, "13700000021");
        click(main.findViewById(R.id.fn));
        // The settings activity is built from the intent that main started on the row click.
        SettingsActivity settings = (SettingsActivity) AppBoot.next(main);
        assertEquals("V" + XMParam.getAppVer(), ((TextView) settings.findViewById(R.id.rl)).getText().toString());

        RecyclerView rows = settings.findViewById(R.id.ko);
        // The list holds exactly two rows, and clicking row i must start a page whose url extra is
        // urls[i]. Reordering either the rows or the array breaks the loop.
        assertEquals(2, rows.getChildCount());
        assertEquals(settings.getString(R.string.fv), ((TextView) rows.getChildAt(0)).getText().toString());
        String[] urls = {ApiUrls.TERMS_URL, ApiUrls.PRIVACY_URL};
        for (int i = 0; i < urls.length; i++) {
            click(rows.getChildAt(i));
            assertEquals(urls[i], shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        }
        click(settings.findViewById(R.id.pf));
        assertEquals(ApiUrls.CANCELLATION_URL, shadowOf(settings).getNextStartedActivity().getStringExtra("url"));

        click(settings.findViewById(R.id.ij));
        // Dismissing the first confirmation with the negative button must keep the account,
        // proving that logout waits for the positive answer.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(accounts.isLoggedIn());
        click(settings.findViewById(R.id.ij));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(accounts.isLoggedIn());
        // Checks the stored account as well, so a logout that only cleared memory fails here.
        assertFalse(AccountStore.loadAccount(settings).loggedIn);
        assertTrue(settings.isFinishing());
        // The main screen underneath is still alive and updates its mine tab at once, without
        // being shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.q0).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.q4).getVisibility());
    }
}
