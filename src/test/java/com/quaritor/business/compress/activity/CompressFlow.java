/*
 * Shared steps for the compress tests. It prepares storage and the media provider, boots the main
 * screen, and fills storage with small text files. It then finds views by type or text, clicks,
 * and waits on both the main looper and real time. Every click and wait ends by idling through
 * AppBoot, so posted work and background results are handled before the next step. entries() reads
 * an archive back through the app's own archive engine.
 */
package com.quaritor.business.compress.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritor.business.main.view.activity.MainActivity;
import com.syvelix.archiver.Archive;
import com.syvelix.archiver.data.ArchiveItemsList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.MediaStoreStandIn;
import testutil.AppBoot;
import unnamed.ArchiveExtractCallback;
import unnamed.CompressPage;
import unnamed.FileManager;
import unnamed.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the compress tab: device storage with the media index stand-in, the tab's entries, view lookups. */
final class CompressFlow {

    /** Boots to the main screen (storage mounted and granted, media index registered) with these files on a clean storage. */
    static MainActivity boot(String... files) throws Exception {
        // Permissions, the mounted state and the media provider are set before startMain, so the
        // app sees them on its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MainActivity main = AppBoot.startMain();
        // The app keeps the storage root it saw first in this process; the device's storage is that folder.
        File root = new File(FileManager.EXTERNAL_STORAGE_PATH);
        // Robolectric's external storage directory is pointed at that same folder, so Environment
        // and the app agree on one root.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        root.mkdirs();
        // Files left by an earlier test are removed first; the listed files are only written after
        // the main screen is up.
        FileUtil.clearDir(root.getPath());
        for (String name : files) {
            File file = new File(root, name);
            // Nested names such as "Documents/d.pdf" create their folders; every file holds
            // "content of " plus its name, so none is empty.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("content of " + name).getBytes(StandardCharsets.UTF_8));
        }
        return main;
    }

    static File file(String name) {
        return new File(FileManager.EXTERNAL_STORAGE_PATH, name);
    }

    /** Taps an entry of the compress tab page and returns the screen it opened, its lists loaded. */
    static Activity open(MainActivity main, String entry) throws Exception {
        // The compress tab's page has to be shown; find returns null otherwise, and the click
        // below then fails its null check.
        View page = find(main.getWindow().getDecorView(), CompressPage.class);
        click(text(page, entry));
        // The entry text is the assertion message, so a tap that started nothing names the entry
        // that failed.
        Activity next = AppBoot.next(main);
        assertNotNull(entry, next);
        settle();
        return next;
    }

    static void click(View view) {
        // A missing view fails here as an assertion instead of a NullPointerException inside
        // performClick.
        assertNotNull(view);
        view.performClick();
        AppBoot.idle();
    }

    /** A click through the app's 500 ms double-tap guard (ClickGuard reads the real clock). */
    static void tap(View view) throws InterruptedException {
        // 510 ms is just over the 500 ms guard, so each tap counts even right after another.
        Thread.sleep(510);
        click(view);
    }

    /** Lets background work and the main looper run for a while. */
    static void settle() throws InterruptedException {
        // Fixed cost of about 200 ms of real time with ten idles, for work with no condition to
        // wait on.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            AppBoot.idle();
        }
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, stopping as soon as done is true; the final check
        // fails with the given text.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppBoot.idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    static <T> T find(View view, Class<T> type) {
        // isShown needs the view and all its ancestors to be visible, so a hidden match is passed
        // over and the search goes on depth-first.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView with this text, or null. */
    static TextView text(View view, String text) {
        // contentEquals compares the characters, so styled text such as a Spanned still matches a
        // plain string.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView child) showing this text. */
    static View row(View root, String text) {
        View view = text(root, text);
        assertNotNull(text, view);
        // The climb stops at the direct child of a RecyclerView, so the text has to lie inside a
        // list.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The entry names of an archive, as the engine lists them. */
    static List<String> entries(File archive) {
        ArchiveItemsList list = new ArchiveItemsList();
        // listArchive must return 0; entries are collected in the order the engine lists them,
        // each by its path inside the archive.
        assertEquals(0, new Archive().listArchive(archive.getPath(), list,
                new ArchiveExtractCallback(RuntimeEnvironment.getApplication(), m -> null, new AtomicBoolean(), "")));
        List<String> names = new ArrayList<>();
        for (ArchiveItemsList.ArchiveItem item : list.getItems()) {
            names.add(item.path);
        }
        return names;
    }
}
