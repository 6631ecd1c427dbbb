/*
 * Drives the compress screen end to end. Files are placed on storage with CompressFlow.boot,
 * picked through the tab's pickers, and compressed through the screen's own views; the test then
 * reads the toast, the activity started next, the archive on disk and the stored free-use count.
 * The free-use count is set per device id through BackendStandIn before each screen opens, and
 * each screen checks it is shown. Two helpers control timing: the toast wait in compress() and the
 * held-back AsyncTask executor.
 */
package com.quaritor.business.compress.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMParam;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackendStandIn;
import standin.MediaStoreStandIn;
import testutil.AppBoot;
import unnamed.FileManager;
import unnamed.SpUtils;

import static com.quaritor.business.compress.activity.CompressFlow.await;
import static com.quaritor.business.compress.activity.CompressFlow.boot;
import static com.quaritor.business.compress.activity.CompressFlow.click;
import static com.quaritor.business.compress.activity.CompressFlow.entries;
import static com.quaritor.business.compress.activity.CompressFlow.file;
import static com.quaritor.business.compress.activity.CompressFlow.open;
import static com.quaritor.business.compress.activity.CompressFlow.row;
import static com.quaritor.business.compress.activity.CompressFlow.settle;
import static com.quaritor.business.compress.activity.CompressFlow.tap;
import static com.quaritor.business.compress.activity.CompressFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The compress screen: name, password, type, the free-use gate, progress and cancel, result, the "add more" round trip. */
@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {
    /**
     * compress() waits only for these two toasts; any other result text makes the wait time out
     * after about 10 s.
     */
    private static final String SUCCESS = "压缩成功", FAILURE = "压缩出错,请重试";

    private static void setFreeUses(int uses) {
        // The count is keyed by the device id as a string, the same value the app reports, so each
        // test sets it before opening a screen.
        BackendStandIn.setFreeUses(String.valueOf(XMParam.getDeviceId()), uses);
    }

    /** From the compress tab's phone-storage picker, with these storage-root names ticked, to the compress screen. */
    private static CompressActivity compressScreen(MainActivity main, int freeUses, String... picks) throws Exception {
        FileSelectorActivity selector = (FileSelectorActivity) open(main, "手机存储");
        for (String pick : picks) {
            // tap() rather than click(): ticks less than 500 ms apart would be swallowed by the
            // app's double-tap guard.
            tap(row(selector.getWindow().getDecorView(), pick).findViewById(R.id.h6));
        }
        click(selector.findViewById(R.id.q5));
        // AppBoot.next returns the activity started by the selector, which is cast to
        // CompressActivity.
        CompressActivity screen = (CompressActivity) AppBoot.next(selector);
        TextView uses = screen.findViewById(R.id.p3);
        // freeUses is the count the caller expects on p3, for example 10 gives "免费次数剩余10次";
        // waiting here also ensures the server's answer has arrived.
        await("free uses shown", () -> uses.getText().toString().equals("免费次数剩余" + freeUses + "次"));
        return screen;
    }

    private static View popup() {
        // The latest popup of the whole application, so it has to be read right after the click
        // that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Fills in the compress screen, taps compress and returns the result's toast. */
    private static String compress(CompressActivity screen, String name, String type, String password) throws Exception {
        ((TextView) screen.findViewById(R.id.f0)).setText(name);
        // zip is taken as the default, so only other types open the p4 popup and pick the row with
        // that type's text.
        if (!type.equals("zip")) {
            click(screen.findViewById(R.id.p4));
            click(text(popup(), type));
        }
        // A null password skips both the click on gu and the f1 text.
        if (password != null) {
            click(screen.findViewById(R.id.gu));
            ((TextView) screen.findViewById(R.id.f1)).setText(password);
        }
        // Without the reset, a toast from an earlier run on the same main screen would satisfy the
        // wait at once.
        ShadowToast.reset();
        click(screen.findViewById(R.id.p2));
        await("compress result", () -> SUCCESS.equals(ShadowToast.getTextOfLatestToast())
                || FAILURE.equals(ShadowToast.getTextOfLatestToast()));
        // Whichever of the two toasts came last is returned, so callers compare it to SUCCESS or
        // FAILURE.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen was closed for the main screen's tab {@code page}. */
    /** Starts compressing under the name with the task held back, does {@code meanwhile}, then lets the task run. */
    private static void compressHeldBack(CompressActivity screen, String name, Runnable meanwhile) throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is added to the list instead of run, so while meanwhile runs the task is
        // queued and the screen is in its in-progress state.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            ((TextView) screen.findViewById(R.id.f0)).setText(name);
            click(screen.findViewById(R.id.p2));
            meanwhile.run();
            // The held tasks run on the test thread after meanwhile, then settle lets their
            // results post back to the main looper.
            held.forEach(Runnable::run);
            settle();
        } finally {
            // In finally, so an assertion failing inside meanwhile cannot leave later AsyncTasks
            // being queued and never run.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    private static void assertSentToMain(CompressActivity screen, int page) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra and page 0 look the same here.
        assertEquals(page, next.getIntExtra("to_switch_page", 0));
    }

    private static File archive(String name) {
        // Archives are looked for in FileManager.getLastDirectory(), wherever the app saved its
        // last output.
        return new File(FileManager.getLastDirectory(), name);
    }

    private static List<String> sortedEntries(File archive) {
        List<String> names = new ArrayList<>(entries(archive));
        // Natural order makes the check independent of the engine's listing order. Here it gives
        // "Documents", "Documents/d.pdf", "Documents/e.txt", "r.txt", since uppercase sorts before
        // lowercase and a prefix sorts first.
        names.sort(null);
        return names;
    }

    @Test
    public void compressesIntoZipAnd7zWithAndWithoutPasswordAndReportsFailures() throws Exception {
        MainActivity main = boot("Documents/d.pdf", "Documents/e.txt", "r.txt");
        setFreeUses(10);
        // The ticked folder appears as its own entry next to the two files inside it.
        List<String> chosen = Arrays.asList("Documents", "Documents/d.pdf", "Documents/e.txt", "r.txt");
        // Each run is {name, type, password}; the archive is expected at name + "." + type.
        String[][] runs = {{"plain", "zip", null}, {"secret", "zip", "pw 123"}, {"plain", "7z", null}};
        int uses = 10;
        for (String[] run : runs) {
            // uses-- passes 10, 9, 8 as each success spends one free use, leaving uses at 7 after
            // the loop.
            CompressActivity screen = compressScreen(main, uses--, "Documents", "r.txt");
            assertEquals(SUCCESS, compress(screen, run[0], run[1], run[2]));
            assertSentToMain(screen, 1);
            File archive = archive(run[0] + "." + run[1]);
            assertEquals(chosen, sortedEntries(archive));
            if (run[1].equals("zip")) {
                // Only zip archives are checked for encryption; encryption must match whether a
                // password was given.
                assertEquals(run[2] != null, new ZipFile(archive).isEncrypted());
            }
        }

        // no served package writes an encrypted 7z; RAR (offered only when the app-control switch is on) can't be written
        CompressActivity screen = compressScreen(main, uses, "Documents", "r.txt");
        assertEquals(FAILURE, compress(screen, "locked", "7z", "pw"));
        click(screen.findViewById(R.id.p4));
        View types = popup();
        // qd stays GONE in the type popup until the polling_rar_switch preference is set on the
        // next line.
        assertEquals(View.GONE, types.findViewById(R.id.qd).getVisibility());
        SpUtils.putBoolean("polling_rar_switch", true);
        assertEquals(FAILURE, compress(screen, "rar", "rar", null));
        // After a failure the screen stays open, unlike a success, which sends the user to the
        // main screen's page 1.
        assertFalse(screen.isFinishing());
        // A failed run must not leave a partial archive behind.
        assertFalse(archive("locked.7z").exists() || archive("rar.rar").exists());
        screen.finish();

        // No picks means an empty selection, which fails and writes nothing.
        screen = compressScreen(main, uses);
        assertEquals(FAILURE, compress(screen, "empty", "zip", null));
        assertFalse(archive("empty.zip").exists());
        screen.finish();
        compressScreen(main, uses).finish(); // no free use was spent on a failure
    }

    @Test
    public void gateStopsAnUnpaidUserWithoutFreeUsesAndLetsOneWithFreeUsesThrough() throws Exception {
        MainActivity main = boot("r.txt");
        setFreeUses(0);
        // The screen still opens with 0 shown; the gate only acts on the click on p2.
        CompressActivity screen = compressScreen(main, 0, "r.txt");
        ((TextView) screen.findViewById(R.id.f0)).setText("gate");
        click(screen.findViewById(R.id.p2));
        assertEquals("免费次数已用完，请升级会员后再来", ShadowToast.getTextOfLatestToast());
        // Page 3 is where the gate sends the user, compared with page 1 after a success.
        assertSentToMain(screen, 3);
        assertFalse(archive("gate.zip").exists());
        screen.finish();

        setFreeUses(1);
        screen = compressScreen(main, 1, "r.txt");
        assertEquals(SUCCESS, compress(screen, "gate", "zip", null));
        assertSentToMain(screen, 1);
        assertEquals(Arrays.asList("r.txt"), entries(archive("gate.zip")));
        // The new archive must have been registered with the media index under its full path in
        // the _data column.
        assertTrue(MediaStoreStandIn.INSERTED.stream().anyMatch(v -> archive("gate.zip").getPath().equals(v.getAsString("_data"))));
        // Polled rather than asserted at once, because the stored count may change after the
        // success toast.
        await("one free use spent", () -> SpUtils.getPrefs().getInt("balance_time", -1) == 0);
    }

    @Test
    public void progressDialogCancelStopsTheCompression() throws Exception {
        MainActivity main = boot("r.txt");
        setFreeUses(1);
        CompressActivity screen = compressScreen(main, 1, "r.txt");
        // The dialog and its cancel button are checked while the task is still held, so cancelling
        // happens before any compression work runs.
        compressHeldBack(screen, "cancelled", () -> {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(text(dialog, "文件压缩中") != null);
            click(text(dialog, "取消"));
            assertEquals("您已取消压缩文件", ShadowToast.getTextOfLatestToast());
        });
        // Once the held task has run, the cancel toast is still the latest, so the task reported
        // no result of its own.
        assertEquals("您已取消压缩文件", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(archive("cancelled.zip").exists());
    }

    @Test
    public void leavingTheScreenWhileItCompressesReleasesTheWakeLock() throws Exception {
        MainActivity main = boot("r.txt");
        setFreeUses(1);
        CompressActivity screen = compressScreen(main, 1, "r.txt");
        compressHeldBack(screen, "left", () -> {
            // The wake lock is already held while the task waits in the queue.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            screen.finish();
        });
        // Checked after the held task has run and settled, with the screen already finished.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void addMoreRoundTripKeepsTheEarlierSelection() throws Exception {
        MainActivity main = boot("Download/a.zip", "Music/s.mp3");
        setFreeUses(1);
        CompressCategoryActivity picker = (CompressCategoryActivity) open(main, "全部分类");
        click(row(picker.pagerAdapter.getFragment(0).getView(), "a.zip").findViewById(R.id.gu));
        click(picker.pagerAdapter.getFragment(0).getView().findViewById(R.id.q5));
        settle();
        // The screen is built from the picker's intent through a controller kept here, so the
        // later result can be delivered to this same instance with newIntent.
        ActivityController<CompressActivity> controller =
                Robolectric.buildActivity(CompressActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        CompressActivity screen = controller.get();

        click(screen.findViewById(R.id.os));
        picker = (CompressCategoryActivity) AppBoot.next(screen);
        settle();
        View archives = picker.pagerAdapter.getFragment(0).getView();
        // The a.zip row in the reopened picker is still selected, so the earlier pick survived the
        // trip.
        assertTrue(row(archives, "a.zip").findViewById(R.id.gu).isSelected());
        // ik holds the category tabs; tapping the one with this text loads fragment 3, whose list
        // contains s.mp3.
        click(text(picker.findViewById(R.id.ik), "音频"));
        View audio = picker.pagerAdapter.getFragment(3).getView();
        click(row(audio, "s.mp3").findViewById(R.id.gu));
        // A count of 2 shows the picker kept a.zip alongside the new s.mp3.
        assertEquals("添加(2)", ((TextView) audio.findViewById(R.id.q5)).getText().toString());
        click(audio.findViewById(R.id.q5));
        settle();
        Intent back = shadowOf(picker).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), CompressActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode); // so Android hands the intent to the open screen
        // This mimics what Android does for a single-task activity: the picker's intent reaches
        // the open screen, not a new one.
        controller.newIntent(back);

        TextView uses = screen.findViewById(R.id.p3);
        // The free-use line is shown again after the new intent and still reads 1, since nothing
        // was spent yet.
        await("free uses shown", () -> uses.getText().toString().equals("免费次数剩余1次"));
        assertEquals(SUCCESS, compress(screen, "more", "zip", null));
        assertEquals(Arrays.asList("a.zip", "s.mp3"), sortedEntries(archive("more.zip")));
    }
}
