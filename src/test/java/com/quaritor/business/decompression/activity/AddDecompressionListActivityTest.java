/*
 * Seeds external storage with four files: an encrypted a.zip, a 7z in Download, a three-byte c.zip
 * and an empty.zip. It registers MediaStoreStandIn for the media authority, then drives the add
 * list opened from the tab's +: listing, re-sorting, picking and batch extraction. The add list
 * closes as soon as extraction starts, so the test watches toasts, dialogs and the decompression
 * directory rather than the add screen. A second pass checks an empty pick and an archive that
 * cannot be read.
 */
package com.quaritor.business.decompression.activity;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.BackendStandIn;
import standin.MediaStoreStandIn;
import testutil.AppBoot;
import testutil.FileScreens;
import unnamed.FileManager;
import unnamed.FileUtil;
import unnamed.SpUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.FileScreens.await;
import static testutil.FileScreens.dialog;
import static testutil.FileScreens.enter;
import static testutil.FileScreens.names;
import static testutil.FileScreens.tap;

// The tab's "+" lists the device's archives (media index), re-sorts them through its sheet, and the picks are
// extracted into the tab's folder by the tab (event 24), a password archive asking for its password.
@RunWith(RobolectricTestRunner.class)
public class AddDecompressionListActivityTest {
    /**
     * Content of x.txt in both archives, compared byte for byte after extraction.
     */
    private static final byte[] X = "x".getBytes();

    /** Taps the tab's "+" and returns the add list once it shows the device's archives. */
    private static Activity openAddList(MainActivity main) throws Exception {
        tap(FileScreens.openTab(main).findViewById(R.id.gs));
        Activity add = AppBoot.next(main);
        // The list fills off the main thread, so this waits for a first row.
        await(() -> ((RecyclerView) add.findViewById(R.id.kp)).getChildCount() > 0);
        return add;
    }

    @Test
    public void theDevicesArchivesAreListedResortedPickedAndExtractedIntoTheTab() throws Exception {
        // The same id is passed to setFreeUses, granting 2 free uses.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-i6b");
        BackendStandIn.setFreeUses("device-i6b", 2);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File root = new File(FileManager.EXTERNAL_STORAGE_PATH);
        // Storage is cleared first so only the files written below exist.
        FileUtil.clearDir(root.getPath());
        new File(root, "Download").mkdirs();
        File in = Files.createTempDirectory("in").toFile();
        Files.write(new File(in, "x.txt").toPath(), X);
        ZipParameters secret = new ZipParameters();
        secret.setEncryptFiles(true);
        secret.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        new ZipFile(new File(root, "a.zip"), "secret".toCharArray()).addFile(new File(in, "x.txt"), secret);
        try (SevenZOutputFile out = new SevenZOutputFile(new File(root, "Download/b.7z"))) {
            out.putArchiveEntry(out.createArchiveEntry(new File(in, "x.txt"), "x.txt"));
            out.write(X);
            out.closeArchiveEntry();
        }
        Files.write(new File(root, "c.zip").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(root, "empty.zip").toPath(), new byte[0]);
        String[] newestFirst = {"c.zip", "a.zip", "Download/b.7z"};
        for (int i = 0; i < newestFirst.length; i++) {
            // i of 0, 1 and 2 gives the base time, one minute earlier and two minutes earlier, so
            // c.zip is newest and b.7z oldest.
            new File(root, newestFirst[i]).setLastModified(1717221600000L - 60_000L * i); // one day's group in any zone
        }
        MainActivity main = FileScreens.startMain();

        Activity add = openAddList(main);
        RecyclerView list = add.findViewById(R.id.kp);
        // Index 0 of this first listing is another row before the archives, so the three names are
        // read from 1 to 3, newest first.
        assertEquals(Arrays.asList("c.zip", "a.zip", "b.7z"), names(list).subList(1, 4));
        tap(add.findViewById(R.id.qp));
        tap(dialog().findViewById(R.id.q2));
        // After the q2 choice in the sort sheet the list holds exactly the three archives, so
        // empty.zip is not listed.
        await(() -> names(list).equals(Arrays.asList("c.zip", "b.7z", "a.zip")));
        tap(FileScreens.row(list, "b.7z").findViewById(R.id.h6));
        tap(FileScreens.row(list, "a.zip").findViewById(R.id.h6));
        assertEquals("批量解压保存", ((TextView) add.findViewById(R.id.p_)).getText().toString());
        tap(add.findViewById(R.id.p_));
        // The add list closes at once, and the tab extracts both archives, asking for a.zip's
        // password.
        assertTrue(add.isFinishing());
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ez) != null); // over the progress dialog
        enter(dialog(), "secret");
        await(() -> "解压完成".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView tab = FileScreens.openTab(main).findViewById(R.id.kp);
        // Each archive is extracted into a folder named after it, a and b, which the tab then
        // lists.
        await(() -> names(tab).containsAll(Arrays.asList("a", "b")));
        assertArrayEquals(X, Files.readAllBytes(new File(FileScreens.decompressionDir(), "a/x.txt").toPath()));
        assertArrayEquals(X, Files.readAllBytes(new File(FileScreens.decompressionDir(), "b/x.txt").toPath()));
        // Two archives in one batch take the balance from 2 to 1.
        await(() -> SpUtils.getPrefs().getInt("balance_time", -1) == 1);

        add = openAddList(main);
        tap(add.findViewById(R.id.p_));
        // Pressing p_ with nothing ticked only shows a toast.
        assertEquals("请选择需要解压的文件", ShadowToast.getTextOfLatestToast());
        tap(FileScreens.row(add.findViewById(R.id.kp), "c.zip").findViewById(R.id.h6));
        tap(add.findViewById(R.id.p_));
        // c.zip holds three bytes that are not an archive, so extraction fails and adds no folder;
        // only a and b remain.
        await(() -> "解压失败".equals(ShadowToast.getTextOfLatestToast()));
        String[] extracted = FileScreens.decompressionDir().list();
        Arrays.sort(extracted);
        assertArrayEquals(new String[]{"a", "b"}, extracted);
    }
}
