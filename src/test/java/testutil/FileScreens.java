/*
 * Prepares and drives the extraction and file screens. startMain mounts emulated external storage
 * at the path FileManager fixed and grants storage permissions. It also empties the decompression
 * folder before booting through AppBoot. openTab switches to the extracted-files page and waits
 * until its list shows one row per file in the folder, and the row and dialog helpers read what is
 * on screen. Taps share one static clock, lastTap, that keeps each click past ClickGuard's
 * interval, including the consent click inside startMain.
 */
package testutil;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ExtractedFilesView;
import unnamed.FileManager;
import unnamed.FileUtil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the extraction and file screens: storage as on a device, the extracted-files tab, rows, dialogs. */
public final class FileScreens {

    /**
     * Boots to the main screen with external storage mounted and the storage permission granted (the user's answer),
     * and returns it with an empty decompression folder. Robolectric runs every test in the same process with a new
     * storage folder: as in a new process, the app's cached storage root is dropped (AppBoot drops the rest), and the
     * storage is pointed at the folder the app's FileManager fixed when first loaded.
     */
    public static MainActivity startMain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // FileManager's storage path is fixed when the class loads, while Robolectric hands each
        // test a new folder, so the emulated storage is pointed back at that path.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileManager.EXTERNAL_STORAGE_PATH));
        // Drops the storage root the app cached in an earlier test, so it is looked up again.
        ReflectionHelpers.setStaticField(FileManager.class, "storagePathCache", null);
        FileUtil.deleteDir(new File(FileManager.getDecompressionDirectory()));
        decompressionDir();
        // the consent dialog's button is behind ClickGuard too
        Thread.sleep(Math.max(0, lastTap + 520 - System.currentTimeMillis()));
        return AppBoot.startMain();
    }

    public static File decompressionDir() {
        File dir = new File(FileManager.getDecompressionDirectory());
        dir.mkdirs();
        return dir;
    }

    /** Clicks the second tab and returns the extracted-files page once it has listed the folder. */
    public static ExtractedFilesView openTab(MainActivity main) throws Exception {
        // s0 is the second tab's button; tap spaces it from the previous tap.
        tap(main.findViewById(R.id.s0));
        ViewPager pager = main.findViewById(R.id.s6);
        View page = pager.getChildAt(0);
        // Starts from the first page and takes the last child that is an ExtractedFilesView, since
        // the pager's child order need not match the tab order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ExtractedFilesView) {
                page = pager.getChildAt(i);
            }
        }
        RecyclerView list = page.findViewById(R.id.kp);
        // The folder's entry count is the number of rows the list must show before the page counts
        // as loaded.
        int files = decompressionDir().list().length;
        await(() -> list.getChildCount() == files);
        return (ExtractedFilesView) page;
    }

    /** Runs the main looper until the condition holds (10 s at most): workers post their results to it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of pumping the looper and sleeping 50 ms, about 10 s, since workers
        // post their results to the main thread.
        for (int i = 0; i < 200; i++) {
            AppBoot.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The names (R.id.qp) of the list's rows as shown. */
    public static List<String> names(RecyclerView list) {
        // Pending updates run first, so the names read are the ones shown now.
        AppBoot.idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.qp)).getText().toString());
        }
        return names;
    }

    /** The row showing this name. */
    public static View row(RecyclerView list, String name) {
        int index = names(list).indexOf(name);
        // On failure the message lists the shown names, which tells a missing row from a misspelt
        // one.
        assertTrue(name + " in " + names(list), index >= 0);
        return list.getChildAt(index);
    }

    /** The dialog on top, once it shows. */
    public static Dialog dialog() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the input dialog (R.layout.dk: password, rename) and confirms. */
    public static void enter(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.ez)).setText(text);
        // nz is the dialog's confirm button; the looper then runs what the confirm posted.
        dialog.findViewById(R.id.nz).performClick();
        AppBoot.idle();
    }

    /**
     * Static, so the spacing holds across tests in the same process; it is 0 until the first tap.
     */
    private static long lastTap;

    /** Taps the view as a user does, at least ClickGuard's half second after the last tap, and runs the looper. */
    public static void tap(View view) throws InterruptedException {
        // Waits until 520 ms after the previous tap, just over ClickGuard's half second, then
        // records this tap's time before clicking.
        Thread.sleep(Math.max(0, lastTap + 520 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
        AppBoot.idle();
    }
}
