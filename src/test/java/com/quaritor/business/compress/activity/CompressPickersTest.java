/*
 * Drives the compress tab's pickers end to end under Robolectric through the CompressFlow helpers.
 * boot seeds files under storage and starts MainActivity, and open taps a labelled entry and
 * returns the screen it started. row, text, click and tap find and press views. Each test ticks
 * entries, then checks three things: the action button's count label, the intents started for
 * opening single files, and the paths handed to CompressActivity. The category picker's hand-off
 * is read back from the static CategoryProvider.pendingPaths, the phone-storage picker's from the
 * intent's compress_file_beans extra. The import half also reads and writes under FileManager's
 * decompression directory.
 */
package com.quaritor.business.compress.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.lscompress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.CategoryProvider;
import unnamed.CompressPage;
import unnamed.FileManager;
import unnamed.FileUtil;
import testutil.AppBoot;

import static com.quaritor.business.compress.activity.CompressFlow.boot;
import static com.quaritor.business.compress.activity.CompressFlow.click;
import static com.quaritor.business.compress.activity.CompressFlow.file;
import static com.quaritor.business.compress.activity.CompressFlow.find;
import static com.quaritor.business.compress.activity.CompressFlow.open;
import static com.quaritor.business.compress.activity.CompressFlow.row;
import static com.quaritor.business.compress.activity.CompressFlow.settle;
import static com.quaritor.business.compress.activity.CompressFlow.tap;
import static com.quaritor.business.compress.activity.CompressFlow.text;
import static com.quaritor.business.compress.activity.CompressFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers of the compress tab: the category picker, the standalone category screens, the phone-storage picker. */
@RunWith(RobolectricTestRunner.class)
public class CompressPickersTest {

    /**
     * The q5 button carries the running count in its text, such as 压缩(1) after one tick, and the
     * same button is clicked to hand the selection over. The helper works on a single fragment
     * page or on a whole window's decor view.
     */
    private static String label(View page) {
        return ((TextView) page.findViewById(R.id.q5)).getText().toString();
    }

    @Test
    public void categoryPickerSelectsAcrossTabsOpensFilesAndHandsTheSelectionOver() throws Exception {
        MainActivity main = boot("Download/a.zip", "Music/s.mp3", "Music/t.mp3");
        CompressCategoryActivity picker = (CompressCategoryActivity) open(main, "全部分类");
        View strip = picker.findViewById(R.id.ik);
        for (String tab : new String[]{"压缩包", "图片", "视频", "音频", "文档", "下载"}) {
            assertNotNull(tab, text(strip, tab));
        }
        // Fragment indices follow the strip's order, so 0 is 压缩包 and 3, used below, is 音频.
        View archives = picker.pagerAdapter.getFragment(0).getView();
        click(archives.findViewById(R.id.h9));
        // After the h9 click the qo view is hidden.
        assertEquals(View.GONE, archives.findViewById(R.id.qo).getVisibility());
        // Ticking a row's gu box selects the file without opening it, and the count becomes 1.
        click(row(archives, "a.zip").findViewById(R.id.gu));
        assertEquals("压缩(1)", label(archives));

        click(text(strip, "音频"));
        View audio = picker.pagerAdapter.getFragment(3).getView();
        // qg ticks every file on the current page. The two audio files plus a.zip, still ticked on
        // the archives page, give 3, so one selection spans all tabs; the button then reads 取消.
        click(picker.findViewById(R.id.qg));
        assertEquals("压缩(3)", label(audio));
        assertEquals("取消", ((TextView) picker.findViewById(R.id.qg)).getText().toString());

        tap(row(archives, "a.zip").findViewById(R.id.l1));
        Intent zip = shadowOf(picker).getNextStartedActivity();
        assertEquals(ZipDetailActivity.class.getName(), zip.getComponent().getClassName());
        assertEquals(file("Download/a.zip").getPath(), zip.getStringExtra("dir_path"));
        tap(row(audio, "s.mp3").findViewById(R.id.l1));
        Intent view = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.quaritor.lscompress.fileprovider", view.getData().getAuthority());
        assertEquals("audio/*", view.getType());

        // Pressing q5 on the audio page sends all three picks, not just that page's two. settle
        // lets the hand-off finish before the started intent is read.
        click(audio.findViewById(R.id.q5));
        settle();
        Intent compress = shadowOf(picker).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        assertTrue(compress.getBooleanExtra("SECOND_CACHE", false));
        // The order in pendingPaths is not fixed, so the list is compared sorted.
        assertEquals(Arrays.asList(file("Download/a.zip").getPath(), file("Music/s.mp3").getPath(), file("Music/t.mp3").getPath()),
                sorted(CategoryProvider.pendingPaths));
    }

    /**
     * Sorts a copy, leaving the shared list or intent extra as it was; sort(null) uses String's
     * natural order.
     */
    private static ArrayList<String> sorted(ArrayList<String> paths) {
        ArrayList<String> copy = new ArrayList<>(paths);
        copy.sort(null);
        return copy;
    }

    @Test
    public void standaloneCategoryScreensListTheirFiles() throws Exception {
        MainActivity main = boot("Download/a.zip", "DCIM/cam/p.jpg", "Movies/v.mp4", "Music/s.mp3", "Documents/d.pdf");
        // Each pair is a category entry and a name its screen must show. The image screen lists
        // the folder cam rather than p.jpg.
        String[][] screens = {{"压缩包", "a.zip"}, {"图片", "cam"}, {"音频", "s.mp3"}, {"文档", "d.pdf"}, {"下载", "a.zip"}};
        for (String[] screen : screens) {
            Activity activity = open(main, screen[0]);
            assertNotNull(screen[0], text(activity.getWindow().getDecorView(), screen[1]));
            activity.finish();
        }
        // The image and video screens are checked only for a gu view.
        for (String grid : new String[]{"图片", "视频"}) {
            Activity activity = open(main, grid);
            assertNotNull(grid, activity.findViewById(R.id.gu));
            activity.finish();
        }
    }

    @Test
    public void fileSelectorBrowsesSelectsFilesAndFoldersAndImportsWithUniqueNames() throws Exception {
        MainActivity main = boot("Documents/d.pdf", "Music/s.mp3", "r.txt");
        FileSelectorActivity selector = (FileSelectorActivity) open(main, "手机存储");
        View root = selector.getWindow().getDecorView();
        // Tapping a folder row browses into it, and s.mp3 then shows.
        tap(row(root, "Music"));
        settle();
        assertNotNull(text(root, "s.mp3"));
        // The p1 crumb leads back to the storage root.
        tap(selector.findViewById(R.id.p1));
        settle();
        assertTrue(selector.findViewById(R.id.p1).isShown()); // the root crumb stays when the crumbs are cleared
        tap(row(root, "Music"));
        settle();
        // Back from inside Music also returns to the root, where Documents and r.txt, the rows
        // pick needs, are listed.
        selector.onBackPressed();
        settle();
        pick(root, "压缩(2)");
        click(selector.findViewById(R.id.q5));
        Intent compress = shadowOf(selector).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), compress.getComponent().getClassName());
        // The ticked folder is handed over as the Documents path itself, not as the files inside
        // it.
        assertEquals(Arrays.asList(file("Documents").getPath(), file("r.txt").getPath()),
                sorted(compress.getStringArrayListExtra("compress_file_beans")));
        selector.finish();

        // target already holds a one-byte r.txt, so the imported r.txt must take another name.
        File target = new File(FileManager.getDecompressionDirectory(), "target");
        target.mkdirs();
        Files.write(new File(target, "r.txt").toPath(), new byte[]{1});
        // s0 switches main to the list of the decompression directory, where target is a row that
        // opens DirDetailActivity.
        click(main.findViewById(R.id.s0));
        settle();
        tap(row(main.getWindow().getDecorView(), "target"));
        DirDetailActivity folder = (DirDetailActivity) AppBoot.next(main);
        FileSelectorActivity importer = importer(folder);
        pick(importer.getWindow().getDecorView(), "导入(2)");
        click(importer.findViewById(R.id.q5));
        // The import runs off the main thread, so the test waits for its toast.
        await("import done", () -> "导入完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(importer.isFinishing());
        // The name clash gives r(1).txt, holding the text boot wrote for r.txt. The ticked folder
        // arrives whole, with d.pdf inside.
        assertEquals("content of r.txt", new String(Files.readAllBytes(new File(target, "r(1).txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(target, "Documents/d.pdf").isFile());

        importer = importer(folder);
        pick(importer.getWindow().getDecorView(), "导入(2)");
        // With the picks made, target is deleted and a file of the same name is written in its
        // place, so copying into it fails.
        FileUtil.deleteDirectory(target.getPath());
        Files.write(target.toPath(), new byte[]{1}); // the folder is gone: a file of its name stands in the way
        click(importer.findViewById(R.id.q5));
        await("import failed", () -> "导入失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the importer stays open.
        assertFalse(importer.isFinishing());
    }

    @Test
    public void fileSelectorClosedWhileAListingRunsDropsIt() throws Exception {
        // Passes if nothing throws when a listing finishes after its screen is destroyed.
        MainActivity main = boot("Music/s.mp3");
        click(text(find(main.getWindow().getDecorView(), CompressPage.class), "手机存储"));
        // The screen is built by hand from the intent main started, so its controller can drive
        // pause, stop and destroy.
        ActivityController<FileSelectorActivity> controller =
                Robolectric.buildActivity(FileSelectorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        controller.get().findViewById(R.id.p1).performClick(); // the root crumb: listed again on a worker
        // gt is clicked while that listing is still pending.
        controller.get().findViewById(R.id.gt).performClick();
        controller.pause().stop().destroy();
        settle(); // the listing arrives after the screen is gone
    }

    /** Opens the phone-storage picker in import mode from a folder screen's "+" menu. */
    private static FileSelectorActivity importer(DirDetailActivity folder) throws Exception {
        click(folder.findViewById(R.id.gs));
        // pm in the folder's + sheet starts the phone-storage picker for this folder.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.pm));
        FileSelectorActivity importer = (FileSelectorActivity) AppBoot.next(folder);
        settle();
        // A label of 导入(0) shows the picker came up in import mode with nothing ticked.
        assertEquals("导入(0)", label(importer.getWindow().getDecorView()));
        return importer;
    }

    /** Ticks the Documents folder and the file r.txt at the storage root. */
    private static void pick(View root, String label) throws Exception {
        // A folder row opens on tap, so Documents is ticked through its h6 box, while tapping the
        // r.txt row ticks the file; the count then reads 2.
        click(row(root, "Documents").findViewById(R.id.h6));
        tap(row(root, "r.txt"));
        assertEquals(label, label(root));
    }
}
