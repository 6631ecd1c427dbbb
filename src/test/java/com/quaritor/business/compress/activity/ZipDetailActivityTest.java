/*
 * Builds archives in the decompression directory, opens each from the extracted-files tab and
 * checks ZipDetailActivity. The tests cover browsing entries through folders and a breadcrumb, and
 * extraction into a folder named after the archive. They also cover the password dialogs with
 * their retry, cancel and free-use count. open needs main already started, and it sets tab, zip
 * and entries for the test. The device id and BackendStandIn.setFreeUses tie the free-use count to
 * this run.
 */
package com.quaritor.business.compress.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.BackendStandIn;
import testutil.AppBoot;
import testutil.FileScreens;
import unnamed.FileManager;
import unnamed.SpUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.FileScreens.await;
import static testutil.FileScreens.dialog;
import static testutil.FileScreens.enter;
import static testutil.FileScreens.names;
import static testutil.FileScreens.tap;

// Archives on the extracted-files tab open here; "解压" extracts the whole archive into the tab's folder.
@RunWith(RobolectricTestRunner.class)
public class ZipDetailActivityTest {
    /**
     * Content of the nested entry d/e/x.txt, compared byte for byte after extraction.
     */
    private static final byte[] X = "x in d/e".getBytes();

    private MainActivity main;
    private Activity zip;
    private RecyclerView tab;
    private RecyclerView entries;

    private void open(String archive) throws Exception {
        tab = FileScreens.openTab(main).findViewById(R.id.kp);
        tap(FileScreens.row(tab, archive));
        zip = AppBoot.next(main);
        entries = zip.findViewById(R.id.ko);
        // Entries load off the main thread, so open waits for the first row.
        await(() -> entries.getChildCount() > 0);
    }

    /**
     * Writes d/e/x.txt into a temporary folder and adds folder d to a ZIP_STANDARD-encrypted
     * archive. Every entry then sits under d/e and needs the password the tests later type as the
     * right one.
     */
    private static void passwordZip(File archive) throws Exception {
        File in = Files.createTempDirectory("in").toFile();
        new File(in, "d/e").mkdirs();
        Files.write(new File(in, "d/e/x.txt").toPath(), X);
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new ZipFile(archive, "secret".toCharArray()).addFolder(new File(in, "d"), parameters);
    }

    @Test
    public void a7zListsItsEntriesThroughFoldersWithABreadcrumbAndExtracts() throws Exception {
        main = FileScreens.startMain();
        // Two entries: the nested one holds X, and top.txt holds a single byte.
        try (SevenZOutputFile out = new SevenZOutputFile(new File(FileScreens.decompressionDir(), "s.7z"))) {
            for (String name : new String[]{"d/e/x.txt", "top.txt"}) {
                out.putArchiveEntry(out.createArchiveEntry(new File(name), name));
                out.write(name.startsWith("d") ? X : new byte[]{1});
                out.closeArchiveEntry();
            }
        }
        open("s.7z");
        LinearLayout crumbs = zip.findViewById(R.id.i9);
        assertEquals(Arrays.asList("d", "top.txt"), names(entries));
        tap(FileScreens.row(entries, "top.txt"));
        // A file inside an archive is not opened; a toast is shown instead.
        assertEquals("请解压后再查看", ShadowToast.getTextOfLatestToast());
        tap(FileScreens.row(entries, "d"));
        await(() -> names(entries).equals(Arrays.asList("e")));
        tap(FileScreens.row(entries, "e"));
        await(() -> names(entries).equals(Arrays.asList("x.txt")));
        // Two levels down, d then e, the crumb row holds four views, two per level. Tapping child
        // 1 goes back to d and leaves two.
        assertEquals(4, crumbs.getChildCount());
        tap(crumbs.getChildAt(1));
        await(() -> names(entries).equals(Arrays.asList("e")));
        assertEquals(2, crumbs.getChildCount());
        // The p1 root crumb, labelled with the archive's name, clears the crumbs and shows both
        // root entries again.
        tap(zip.findViewById(R.id.p1));
        await(() -> names(entries).size() == 2);
        assertEquals(0, crumbs.getChildCount());
        assertEquals("s.7z", ((TextView) zip.findViewById(R.id.p1)).getText().toString());

        // p_ extracts everything and closes the screen. The output folder drops the extension,
        // s.7z giving s, so x.txt lands in s/d/e.
        tap(zip.findViewById(R.id.p_));
        await(zip::isFinishing);
        assertArrayEquals(X, Files.readAllBytes(new File(FileScreens.decompressionDir(), "s/d/e/x.txt").toPath()));
    }

    @Test
    public void aPasswordZipAsksAgainAfterAWrongPasswordExtractsWithTheRightOneAndSpendsAFreeUse() throws Exception {
        // The same id is given to setFreeUses, granting this device 2 free uses.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-i6");
        BackendStandIn.setFreeUses("device-i6", 2);
        main = FileScreens.startMain();
        passwordZip(new File(FileScreens.decompressionDir(), "p.zip"));
        open("p.zip");
        tap(zip.findViewById(R.id.p_));
        Dialog ask = dialog();
        assertEquals("p.zip", ((TextView) ask.findViewById(R.id.o0)).getText().toString());
        // A wrong password opens a fresh dialog, not the same one. A toast and the field's hint
        // are both set to 请输入正确的密码.
        enter(ask, "wrong");
        Dialog retry = dialog();
        assertNotSame(ask, retry);
        assertEquals("请输入正确的密码", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入正确的密码", ((EditText) retry.findViewById(R.id.ez)).getHint().toString());
        // A second wrong try keeps the retry dialog up instead of opening another.
        enter(retry, "wrong");
        assertTrue(retry.isShowing());
        enter(retry, "secret");
        await(zip::isFinishing);

        File out = new File(FileScreens.decompressionDir(), "p");
        assertArrayEquals(X, Files.readAllBytes(new File(out, "d/e/x.txt").toPath()));
        // Nothing is left in the temporary decompression directory after a good extraction.
        assertEquals(0, new File(FileManager.getTempDecompressionDirectory()).list().length);
        // The balance_time preference falls from the 2 granted above to 1.
        await(() -> SpUtils.getPrefs().getInt("balance_time", -1) == 1);
        // After extracting, the screen starts MainActivity. The test delivers that intent and
        // resumes main itself, after which the tab lists the new folder p.
        Intent home = shadowOf(zip).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        main.onNewIntent(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        await(() -> names(tab).contains("p"));
    }

    @Test
    public void backOnThePasswordOrClosingItsRetryStopsWithNothingExtracted() throws Exception {
        main = FileScreens.startMain();
        passwordZip(new File(FileScreens.decompressionDir(), "p.zip"));
        // Round false cancels with back on the first dialog. Round true enters a wrong password,
        // finds back ignored on the retry dialog and closes it with gw.
        for (boolean retry : new boolean[]{false, true}) {
            open("p.zip");
            tap(zip.findViewById(R.id.p_));
            Dialog ask = dialog();
            if (retry) {
                enter(ask, "wrong");
                Dialog again = dialog();
                again.onBackPressed();
                assertTrue(again.isShowing());
                again.findViewById(R.id.gw).performClick();
            } else {
                ask.onBackPressed();
            }
            // Either way the screen finishes and starts nothing, and the directory still holds
            // only p.zip.
            await(zip::isFinishing);
            assertNull(shadowOf(zip).getNextStartedActivity());
            assertEquals(Arrays.asList("p.zip"), Arrays.asList(FileScreens.decompressionDir().list()));
        }
    }
}
