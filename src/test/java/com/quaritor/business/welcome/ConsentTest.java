/*
 * Checks the privacy consent flow of a launch from ACTION_MAIN: the first-start dialog and its
 * links, agreeing, refusing twice, and a later start with consent already stored. Consent is kept
 * as "1" under one key in GlobalProvider. Agreeing also clears a show flag in SpUtils and sets
 * AppInitializer's static initialized flag, which the first test resets by reflection so the SDK
 * start can be seen. The last test also deletes the key through the content provider, once by
 * selection and once by query parameter.
 */
package com.quaritor.business.welcome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.main.view.dialog.PrivacyPolicyDialog;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;
import com.quaritor.common.provider.GlobalProvider;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import testutil.AppBoot;
import unnamed.AgreementDialog;
import unnamed.ApiUrls;
import unnamed.AppInitializer;
import unnamed.SpUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * The provider key holding consent: "1" means agreed, and "" (the default passed to
     * queryValue) means no answer is stored.
     */
    private static final String KEY = "key_agree_privacy_policy";

    /** First start: the policy dialog (links open the web page); agreeing stores consent, starts the SDKs, opens main. */
    @Test
    public void firstStartAgreeStoresConsentStartsSdksAndOpensMain() throws Exception {
        // The flag is private, so the test reaches it by reflection and sets it to false, then
        // checks that only agreeing turns it true.
        Field started = AppInitializer.class.getDeclaredField("initialized");
        started.setAccessible(true);
        started.set(null, false);

        Activity welcome = AppBoot.launch(new Intent(Intent.ACTION_MAIN));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        TextView text = dialog.findViewById(R.id.qm);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The dialog text carries six clickable spans, and the second one must open the privacy
        // policy URL in the web page.
        assertEquals(6, links.length);
        links[1].onClick(text);
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiUrls.PRIVACY_URL, page.getStringExtra("url"));
        // Following a link is not agreement, so the SDKs must still be unstarted.
        assertFalse(started.getBoolean(null));

        dialog.findViewById(R.id.i7).performClick();
        AppBoot.idle();
        assertFalse(dialog.isShowing());
        // After agreeing, consent is in the provider and the SpUtils show flag is false, which is
        // what lets laterStartSkipsDialog start without a dialog.
        assertEquals("1", GlobalProvider.queryValue(welcome, KEY, ""));
        assertFalse(SpUtils.getBoolean("key_show_app_privacy_policy", true));
        assertTrue(started.getBoolean(null));
        assertTrue(AppBoot.next(welcome) instanceof MainActivity);
        assertTrue(welcome.isFinishing());
    }

    /** Refusing opens the second-chance dialog: refusing again ends the app, agreeing there enters it. */
    @Test
    public void refusalGetsSecondChanceThenEndsApp() throws Exception {
        Activity welcome = AppBoot.launch(new Intent(Intent.ACTION_MAIN));
        Dialog policy = ShadowDialog.getLatestDialog();
        policy.findViewById(R.id.ph).performClick();
        // Clicking that view on the policy dialog replaces it with the AgreementDialog, as the
        // next assertions check.
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof AgreementDialog && second.isShowing());
        assertFalse(policy.isShowing());
        second.findViewById(R.id.ph).performClick();
        AppBoot.idle();
        assertTrue(welcome.isFinishing());
        // Ending the app starts nothing and stores no consent, so the next launch shows the policy
        // dialog again.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("", GlobalProvider.queryValue(welcome, KEY, ""));

        // After a refusal the flow starts over. This time the second-chance dialog's other button
        // stores consent and opens main.
        welcome = AppBoot.launch(new Intent(Intent.ACTION_MAIN));
        ShadowDialog.getLatestDialog().findViewById(R.id.ph).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ot).performClick();
        AppBoot.idle();
        assertEquals("1", GlobalProvider.queryValue(welcome, KEY, ""));
        assertTrue(AppBoot.next(welcome) instanceof MainActivity);
    }

    /** Once agreed, a later start shows no dialog and opens the main screen at once; the provider can remove the flag. */
    @Test
    public void laterStartSkipsDialog() throws Exception {
        AppBoot.startMain();
        Dialog first = ShadowDialog.getLatestDialog();
        Activity welcome = AppBoot.launch(new Intent(Intent.ACTION_MAIN));
        // The dialog that was latest after startMain must still be the latest, so this launch
        // showed no new dialog.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(AppBoot.next(welcome) instanceof MainActivity);

        // delete takes the key from the selection, else from the URI's "key" parameter
        Uri provider = Uri.parse("content://com.quaritor.lscompress.custom.global.provider");
        // Deleting with the key as the selection removes one row and returns 1. The value then
        // reads back as the "" default.
        assertEquals(1, welcome.getContentResolver().delete(provider, KEY, null));
        assertEquals("", GlobalProvider.queryValue(welcome, KEY, ""));
        GlobalProvider.putValue(welcome, KEY, "1");
        // With no selection, the key is taken from the URI's "key" query parameter, and again one
        // row is removed.
        assertEquals(1, welcome.getContentResolver().delete(provider.buildUpon().appendQueryParameter("key", KEY).build(), null, null));
        assertEquals("", GlobalProvider.queryValue(welcome, KEY, ""));
    }
}
