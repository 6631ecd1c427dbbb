package testutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.welcome.WelcomeActivity;
import com.quaritor.lscompress.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;
import unnamed.ActivityStack;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: boots the app from its launcher as Android does, through the consent dialog's own button. */
public final class AppBoot {

    /** Starts the stand-in, opens the welcome screen, agrees in the privacy dialog and returns the main screen. */
    public static MainActivity startMain() throws Exception {
        // A new process has no live activities: drop those an earlier test left (else the start counts as hot).
        for (Activity left; (left = ActivityStack.getTopActivity()) != null; ) {
            ActivityStack.removeActivity(left);
        }
        BackendStandIn.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.i7).performClick();
            idle();
        }
        return (MainActivity) next(welcome);
    }

    /** Builds and resumes the activity that {@code from} started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's due tasks and two seconds of delayed ones. */
    public static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
