/*
 * Seeds a work folder in the decompression directory, opens it from the extracted-files tab and
 * drives its screen. The tests cover browsing and the breadcrumb, edit mode's rename, share and
 * delete, and the import targets of the + sheet. The @Before step fills work, folder and list,
 * which every test reads. It waits for the list because the list loads off the main thread.
 */
package com.quaritor.business.compress.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import testutil.AppBoot;
import testutil.FileScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.FileScreens.await;
import static testutil.FileScreens.dialog;
import static testutil.FileScreens.enter;
import static testutil.FileScreens.names;
import static testutil.FileScreens.row;
import static testutil.FileScreens.tap;

// A folder of the extracted-files tab opens here: its own list, breadcrumb, edit bar and import sheet.
@RunWith(RobolectricTestRunner.class)
public class DirDetailActivityTest {
    private File work;
    private Activity folder;
    private RecyclerView list;

    @Before
    public void openTheFolderFromTheTab() throws Exception {
        MainActivity main = FileScreens.startMain();
        work = new File(FileScreens.decompressionDir(), "work");
        new File(work, "sub").mkdirs();
        Files.write(new File(work, "sub/in.txt").toPath(), new byte[]{1});
        Files.write(new File(work, "a.txt").toPath(), new byte[]{2});
        Files.write(new File(work, "b.zip").toPath(), new byte[]{3});
        // Each entry gets a distinct modified time, sub newest and b.zip oldest, matching the
        // order the first test expects.
        new File(work, "sub").setLastModified(1_600_000_000_000L);
        new File(work, "a.txt").setLastModified(1_500_000_000_000L);
        new File(work, "b.zip").setLastModified(1_400_000_000_000L);
        // kp is the tab's list; tapping its work row starts this folder's screen, fetched with
        // AppBoot.next.
        RecyclerView tab = FileScreens.openTab(main).findViewById(R.id.kp);
        tap(row(tab, "work"));
        folder = AppBoot.next(main);
        list = folder.findViewById(R.id.ko);
        await(() -> list.getChildCount() == 3);
    }

    private Intent started() {
        return shadowOf(folder).getNextStartedActivity();
    }

    @Test
    public void itListsTheFolderWithABreadcrumbAndOpensArchivesAndFiles() throws Exception {
        assertEquals(Arrays.asList("sub", "a.txt", "b.zip"), names(list));
        tap(row(list, "sub"));
        await(() -> names(list).equals(Arrays.asList("in.txt")));
        LinearLayout crumbs = folder.findViewById(R.id.i9);
        // One level down the crumb row holds two views. The p1 root crumb below clears it to none
        // and relists the three entries.
        assertEquals(2, crumbs.getChildCount());
        tap(folder.findViewById(R.id.p1));
        await(() -> list.getChildCount() == 3);
        assertEquals(0, crumbs.getChildCount());

        // An archive opens ZipDetailActivity with its path in dir_path. Any other file opens an
        // ACTION_VIEW intent whose URI ends in the file's name.
        tap(row(list, "b.zip"));
        Intent zip = started();
        assertEquals(ZipDetailActivity.class.getName(), zip.getComponent().getClassName());
        assertEquals(new File(work, "b.zip").getPath(), zip.getStringExtra("dir_path"));
        tap(row(list, "a.txt"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("a.txt", view.getData().getLastPathSegment());
    }

    @Test
    public void editModeRenamesSharesAndDeletes() throws Exception {
        // pi enters edit mode and shows the i5 bar; taps then select rows rather than open them.
        tap(folder.findViewById(R.id.pi));
        assertEquals(View.VISIBLE, folder.findViewById(R.id.i5).getVisibility());
        tap(row(list, "a.txt"));
        tap(folder.findViewById(R.id.oy));
        // Typing c renames a.txt to c.txt, so the extension is kept.
        enter(dialog(), "c");
        assertTrue(new File(work, "c.txt").exists());
        tap(row(list, "b.zip"));
        tap(folder.findViewById(R.id.oz));
        // The share chooser is started through the application context, hence the NEW_TASK flag.
        // Its inner intent lists the streams in selection order: c.txt, then b.zip.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ArrayList<Uri> shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("[c.txt, b.zip]", Arrays.toString(shared.stream().map(Uri::getLastPathSegment).toArray()));
        // With the folder sub also selected, oz stops being clickable. ox below deletes all three,
        // sub's content included, leaving work empty.
        tap(row(list, "sub"));
        assertFalse(folder.findViewById(R.id.oz).isClickable());
        tap(folder.findViewById(R.id.ox));
        await(() -> names(list).isEmpty());
        assertEquals(0, work.list().length);
    }

    @Test
    public void thePlusSheetImportsByCategoryOrFromPhoneStorageIntoThisFolder() throws Exception {
        // The seven sheet items in order; each tap must close the sheet before its screen starts.
        int[] items = {R.id.pq, R.id.pn, R.id.pp, R.id.pj, R.id.pk, R.id.pl, R.id.pm};
        for (int i = 0; i < items.length; i++) {
            tap(folder.findViewById(R.id.gs));
            Dialog sheet = dialog();
            tap(sheet.findViewById(items[i]));
            assertFalse(sheet.isShowing());
            Intent intent = started();
            // The first six open CompressCategoryActivity with CURRENT_INDEX equal to their
            // position, 0 to 5. The seventh opens FileSelectorActivity without that extra, so the
            // default -1 comes back. Either way IMPORT_PATH names work, compared through File so
            // both paths take the same form.
            Class<?> screen = i < 6 ? CompressCategoryActivity.class : FileSelectorActivity.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals(work.getPath(), new File(intent.getStringExtra("IMPORT_PATH")).getPath());
            assertEquals(i < 6 ? i : -1, intent.getIntExtra("CURRENT_INDEX", -1));
        }
    }
}
