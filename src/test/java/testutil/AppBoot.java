package testutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.welcome.WelcomeActivity;
import com.quaritor.lscompress.R;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;
import unnamed.AccountManager;
import unnamed.AccountStore;
import unnamed.ActivityStack;
import unnamed.ClickGuard;
import unnamed.EventNotifier;
import unnamed.LoginDialogManager;
import unnamed.PackageAddedReceiver;
import unnamed.PollingData;
import unnamed.WxApiManager;
import unnamed.WxLoginManager;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: boots the app from its launcher as Android does, through the consent dialog's own button. */
public final class AppBoot {

    /** Starts the stand-in, opens the welcome screen, agrees in the privacy dialog and returns the main screen. */
    public static MainActivity startMain() throws Exception {
        return startMain(new Intent(Intent.ACTION_MAIN));
    }

    /** {@link #startMain()} with the launch intent given, e.g. one carrying intent_tag/intent_url. */
    public static MainActivity startMain(Intent launchIntent) throws Exception {
        // The consent dialog may not show, so it is clicked only when present and showing.
        Activity welcome = launch(launchIntent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.i7).performClick();
            idle();
        }
        return (MainActivity) next(welcome);
    }

    /**
     * Starts the stand-in and opens the welcome screen as a new process does: no screens left from an earlier test,
     * no click time from an earlier test's clock (Robolectric keeps the app's static state, but resets the clock).
     */
    public static Activity launch(Intent launchIntent) throws Exception {
        BackendStandIn.start();
        freshProcess();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchIntent).setup().get();
        idle();
        return welcome;
    }

    /**
     * What a new process starts without: no screens left from before (a left MainActivity makes the launch a hot one),
     * no event observers, no account or login singletons holding another run's state (the stored account is read
     * again), no cached FileProvider roots, no last tap from an earlier test's clock, no app-control poll or
     * package receiver marked as started.
     */
    public static void freshProcess() throws Exception {
        ActivityStack.exitApp();
        EventNotifier.getInstance().deleteObservers();
        // Every static non-final field of these three classes is set to null, so their next use
        // starts without another run's instance or account.
        for (Class<?> holder : new Class<?>[]{AccountManager.class, AccountStore.class, WxApiManager.class}) {
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        LoginDialogManager.release();
        WxLoginManager.release();
        // FileProvider keeps resolved path roots in a private static map; they would still point
        // at an earlier test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A zero last-click time lets the first click pass ClickGuard under the reset clock.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        ReflectionHelpers.setField(PollingData.getInstance(), "started", false);
        ReflectionHelpers.setStaticField(PackageAddedReceiver.class, "instance", null);
    }

    /** Builds and resumes the activity that {@code from} started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        // Robolectric's queue hands out each started intent once, so repeated calls walk through
        // the activities in start order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // The intent must name a component; the class is loaded by that name and must be an
            // Activity.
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
        // Two seconds of looper time are enough for delayed tasks such as the welcome screen's
        // timer, without waiting in real time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
