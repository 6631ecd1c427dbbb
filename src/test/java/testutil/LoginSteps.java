package testutil;

import android.app.Dialog;
import android.widget.EditText;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import unnamed.AccountManager;

import static org.junit.Assert.assertTrue;

/** Test helper: the account steps a user takes on the main screen, against the backend stand-in. */
public final class LoginSteps {

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms plus a looper run, stopping as soon as the condition holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            AppBoot.idle();
        }
        // The condition is checked once more, so a last-round answer still passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Clicks a view, then lets the main looper run (ButterKnife ignores a second click in the same frame). */
    public static void click(android.view.View view) {
        view.performClick();
        AppBoot.idle();
    }

    /** Opens the mine tab and logs in there through the phone dialog with the code the stand-in sent. */
    public static AccountManager logInByPhone(MainActivity main, String phone) throws InterruptedException {
        click(main.findViewById(R.id.s1));
        click(main.findViewById(R.id.q0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(phone);
        click(dialog.findViewById(R.id.pt));
        await(() -> BackendStandIn.issuedCode(phone) != null);
        ((EditText) dialog.findViewById(R.id.es)).setText(BackendStandIn.issuedCode(phone));
        // The tick (i3) comes before the confirm (cd); each click gets its own looper run.
        click(dialog.findViewById(R.id.i3));
        click(dialog.findViewById(R.id.cd));
        AccountManager accounts = AccountManager.getInstance(main);
        await(accounts::isLoggedIn);
        return accounts;
    }
}
