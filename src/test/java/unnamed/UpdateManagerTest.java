/*
 * Drives the update flow from MainActivity's start-up check. BackendStandIn offers a version, a
 * mode number and an APK built by apk, and the tests tap through the dialogs that follow. Because
 * the check and the download run on other threads, await and settle sleep and run the main looper
 * in turns. With mode 1 the tests expect an optional prompt and a notification download, with 3 an
 * install prompt, and with 4 a forced update that cannot be dismissed. A null APK gives a failed
 * download.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.BackendStandIn;
import testutil.AppBoot;

/** The update job from the main screen's start-up check against the backend stand-in's offer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** As in a new process: no update state left by an earlier test (AppBoot resets the rest at each start). */
    @Before
    public void freshProcess() {
        // These singletons keep static state that outlives a test in the same JVM. Clearing it
        // stops a flag or notification manager left by the previous test from changing what this
        // test sees.
        DownloadNotifier.getInstance().notificationManager = null;
        UpdatePolicy.dialogShowing = false;
        UpdateManager.getInstance().downloading = false;
    }

    @After
    public void withdraw() {
        // Withdrawing the offer keeps later tests that share BackendStandIn from being prompted.
        BackendStandIn.offerUpdate(null, 0, null);
    }

    @Test
    public void optionalUpdatePromptsOnceADayDownloadsAndOffersInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = AppBoot.startMain();
        // Nothing can be awaited when no dialog is expected, so settle runs for a fixed time
        // before the assertNull.
        settle();
        assertNull("no update offered: no dialog", showing());
        leave(main);

        BackendStandIn.offerUpdate("2.0.0", 1, apk("2.0.0"));
        main = AppBoot.startMain();
        Dialog prompt = await(() -> showing() instanceof UpdateProgressDialog);
        assertEquals("v2.0.0", ((TextView) prompt.findViewById(R.id.tv_version)).getText().toString());
        prompt.findViewById(R.id.btn_ok).performClick();
        assertFalse(prompt.isShowing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1010 is polled until it has a contentIntent. The percent check that follows
        // then expects 100%.
        await(() -> shadowOf(nm).getNotification(1010) != null && shadowOf(nm).getNotification(1010).contentIntent != null);
        Notification done = shadowOf(nm).getNotification(1010);
        // contentView is a RemoteViews, and applying it into a throwaway FrameLayout inflates the
        // layout so that its percent text can be read.
        View progress = done.contentView.apply(app, new FrameLayout(app));
        assertEquals("100%", ((TextView) progress.findViewById(R.id.notify_percent)).getText().toString());
        assertInstall(shadowOf(done.contentIntent).getSavedIntent());
        leave(main);
        main = AppBoot.startMain();
        settle();
        // The 2.0.0 offer is still there, yet a second start on the same day shows no dialog.
        assertNull("one prompt a day", showing());
        leave(main);

        BackendStandIn.offerUpdate("2.0.1", 3, apk("2.0.1"));
        main = AppBoot.startMain();
        Dialog install = await(() -> showing() instanceof InstallDialog);
        install.findViewById(R.id.btn_ok).performClick();
        assertInstall(shadowOf(app).getNextStartedActivity());
        assertFalse(install.isShowing());
        leave(main);
        AppBoot.startMain();
        settle();
        assertNull("one install prompt a day", showing());
    }

    @Test
    public void forcedUpdateKeepsTheAppBehindIt() throws Exception {
        BackendStandIn.offerUpdate("2.0.0", 4, apk("2.0.0"));
        MainActivity main = AppBoot.startMain();
        Dialog prompt = await(() -> showing() instanceof UpdateProgressDialog);
        assertEquals(View.GONE, prompt.findViewById(R.id.iv_close).getVisibility());
        prompt.findViewById(R.id.btn_ok).performClick();
        assertTrue("confirming keeps the prompt, with progress", prompt.isShowing());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_progress_layout).getVisibility());
        Dialog forced = await(() -> showing() instanceof UpdateDialog);
        String percent = ((TextView) prompt.findViewById(R.id.tv_progress)).getText().toString();
        // The pattern [1-9]\d?% accepts 1% to 99%, so "42%" passes while "0%" and "100%" fail: the
        // download had started and not yet finished.
        assertTrue(percent, percent.matches("[1-9]\\d?%"));
        pressBack(forced);
        assertTrue("back does not close it", forced.isShowing());
        // After this tap starts the installer, the checks that follow show that neither the forced
        // dialog nor the activity goes away.
        forced.findViewById(R.id.tv_update_button).performClick();
        assertInstall(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue("installing leaves it in front", forced.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedForcedDownloadOffersOnlyRetryOrExit() throws Exception {
        BackendStandIn.offerUpdate("2.0.0", 4, null);
        MainActivity main = AppBoot.startMain();
        Dialog prompt = await(() -> showing() instanceof UpdateProgressDialog);
        prompt.findViewById(R.id.btn_ok).performClick();
        Dialog failed = await(() -> showing() instanceof IconDialog);
        assertEquals(View.GONE, failed.findViewById(R.id.dialog_icon_common_close).getVisibility());
        pressBack(failed);
        assertTrue(failed.isShowing());

        Thread.sleep(500); // a tap, not a repeat of the consent tap (ClickGuard)
        failed.findViewById(R.id.dialog_icon_common_agree).performClick();
        assertFalse("retry closes the stalled prompt", prompt.isShowing());
        // The retry prompt is a new dialog, so the condition excludes the old instance;
        // failedAgain likewise excludes failed.
        Dialog again = await(() -> showing() instanceof UpdateProgressDialog && showing() != prompt);
        again.findViewById(R.id.btn_ok).performClick();
        Dialog failedAgain = await(() -> showing() instanceof IconDialog && showing() != failed);
        failedAgain.findViewById(R.id.dialog_icon_common_disagree).performClick();
        assertTrue("exit closes the app", main.isFinishing());
    }

    private static void assertInstall(Intent intent) {
        // The installer must get a content URI from the app's FileProvider with the APK MIME type,
        // so a file URI would fail the scheme check.
        assertNotNull("installer started", intent);
        assertEquals("android.intent.action.INSTALL_PACKAGE", intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.quaritor.lscompress.fileprovider", intent.getData().getAuthority());
    }

    /** Closes the main screen as Back does; the process lives on. */
    private static void leave(MainActivity main) {
        // finish only marks the activity, so pause, stop and destroy are called by hand in
        // Android's order. The looper then runs whatever these calls posted.
        main.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        AppBoot.idle();
    }

    private static void pressBack(Dialog dialog) {
        dialog.onBackPressed();
        AppBoot.idle();
    }

    private static Dialog showing() {
        // getLatestDialog returns the last dialog created even after it is dismissed, so the
        // isShowing check turns "nothing on screen" into null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the start-up check's answer arrive. */
    private static void settle() throws InterruptedException {
        // This makes 100 rounds of 20 ms, about two seconds, and runs the main looper after each
        // sleep so that answers from other threads are delivered.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the condition holds (answers and downloads arrive on other threads). */
    private static Dialog await(BooleanSupplier done) throws InterruptedException {
        // This makes up to 1500 rounds of 10 ms, about 15 seconds, and stops early once the
        // condition holds. The final assertTrue tests the condition once more, so a timeout fails
        // with "not in time".
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not in time", done.getAsBoolean());
        return showing();
    }

    /** An APK of the app's package at this version: a binary manifest, and 64 KB so that progress shows. */
    private static byte[] apk(String versionName) throws Exception {
        // These strings form the string pool of the binary AndroidManifest.xml: the attribute
        // names, the namespace prefix and URI, the tag names, the package and the version. The
        // chunks below refer to them by index.
        String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
                "package", "manifest", "com.quaritor.lscompress", versionName};
        ByteArrayOutputStream pool = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            byte[] b = strings[i].getBytes(StandardCharsets.UTF_8);
            offsets[i] = pool.size();
            // In a UTF-8 pool each string starts with its character count and its byte count, one
            // byte each while under 128. All strings here are short ASCII, so both counts equal
            // b.length, and a 0 byte ends the string.
            pool.write(b.length);
            pool.write(b.length);
            pool.write(b, 0, b.length);
            pool.write(0);
        }
        // Chunks must be 4-byte aligned, so the pool is padded with zeros.
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        // The pool chunk is a 28-byte header, then 8 offsets of 4 bytes (32 in all), then the
        // string data.
        int poolSize = 28 + 4 * strings.length + pool.size();
        int elementSize = 36 + 3 * 20;
        // The total is 8 for the file header, plus the pool, plus 16 for the resource map, 24 for
        // the start namespace, 96 for the start element (36 plus three 20-byte attributes), 24 for
        // the end element and 24 for the end namespace.
        int total = 8 + poolSize + 16 + 24 + elementSize + 24 + 24;
        ByteBuffer x = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        x.putShort((short) 3).putShort((short) 8).putInt(total);
        // The pool header gives type 1, header size 28, chunk size, string count, no styles, the
        // UTF-8 flag 0x100, strings starting at 60 (28 + 32), and no style data.
        x.putShort((short) 1).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0).putInt(0x100)
                .putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) {
            x.putInt(offset);
        }
        x.put(pool.toByteArray());
        // The resource map gives the first two pool strings, versionCode and versionName,
        // attribute resource ids.
        x.putShort((short) 0x180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        x.putShort((short) 0x100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        // This starts the manifest element (string 5), whose three attributes begin at offset 20
        // and take 20 bytes each.
        x.putShort((short) 0x102).putShort((short) 16).putInt(elementSize).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // Each attribute holds a namespace, a name, a raw value, then a typed value of size 8.
        // versionCode is an integer (type 0x10) of 2, while versionName and package are strings at
        // indexes 7 and 6.
        x.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(2);
        x.putInt(3).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(7);
        x.putInt(-1).putInt(4).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 3).putInt(6);
        x.putShort((short) 0x103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        x.putShort((short) 0x101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(x.array());
            zip.putNextEntry(new ZipEntry("assets/pad"));
            // Random bytes from a fixed seed barely compress under deflate, so the APK stays about
            // 64 KB and is the same in every run.
            byte[] pad = new byte[64 * 1024];
            new Random(1).nextBytes(pad);
            zip.write(pad);
        }
        return out.toByteArray();
    }
}
