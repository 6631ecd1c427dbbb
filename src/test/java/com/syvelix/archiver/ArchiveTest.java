/*
 * Runs the archive engine end to end on real files: creating zip and 7z archives, listing them,
 * and extracting them back to compare bytes. Extraction and listing go through the app's
 * ArchiveExtractCallback, whose password dialog runs on the main looper, so some extractions run
 * on a worker thread while the test pumps the looper. Creation uses a dynamic proxy for
 * UpdateCallback that records call order. Both callbacks share one cancel flag, which
 * cancelOnProgress trips at the first progress report to test aborts.
 */
package com.syvelix.archiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaritor.lscompress.R;
import com.syvelix.archiver.data.ArchiveItemsList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ArchiveExtractCallback;

// Drives the engine as the app does: extraction and listing through the app's ArchiveExtractCallback (passwords asked in
// its dialog on the main thread), creation with a callback that answers as CompressActivity's task does.
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Names of the UpdateCallback methods the engine called during creation, in order, cleared
     * before each archive.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Written from the engine's thread by the extract callback and read by the test afterwards,
     * hence a copy-on-write list.
     */
    private final List<ArchiveExtractCallback.ExtractMessage> messages = new CopyOnWriteArrayList<>();
    /**
     * One flag shared by the creation proxy and the extract callback. Once set it stays set, since
     * both only compareAndSet from false, so tests reset it by hand.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * When true, the first progress report sets the cancel flag, and the next checkBreak or
     * callback check aborts the run.
     */
    private boolean cancelOnProgress;

    private UpdateCallback update() {
        // Every method call is logged by name. setCompleted may trip the cancel flag, and
        // checkBreak reports E_ABORT once it is set.
        return (UpdateCallback) Proxy.newProxyInstance(UpdateCallback.class.getClassLoader(), new Class<?>[]{UpdateCallback.class}, (proxy, m, args) -> {
            String name = m.getName();
            calls.add(name);
            switch (name) {
                case "setCompleted":
                    cancelled.compareAndSet(false, cancelOnProgress);
                    return 0L;
                case "checkBreak":
                    return cancelled.get() ? (long) Archive.E_ABORT : 0L;
            }
            // Any other method answers 0L for long, false for boolean, else null. A method
            // returning another primitive would need its own case, since a proxy's null cannot be
            // unboxed.
            return m.getReturnType() == long.class ? (Object) 0L : m.getReturnType() == boolean.class ? (Object) false : null;
        });
    }

    /** The app's callback; a known password is handed in as the app's retry does (guiSetPassword). */
    private ArchiveExtractCallback callback(String password) {
        // A real resumed Activity gives the callback's password dialog a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArchiveExtractCallback cb = new ArchiveExtractCallback(activity, msg -> {
            messages.add(msg);
            // Only a COMPLETED (progress) message trips the cancel, and only when cancelOnProgress
            // is set.
            cancelled.compareAndSet(false, cancelOnProgress && msg.type == ArchiveExtractCallback.ExtractMessage.ExtractMessageType.COMPLETED);
            return null;
        }, cancelled, "a");
        // With a password handed in beforehand, the callback does not need to open its dialog.
        if (password != null) {
            cb.guiSetPassword(password);
        }
        return cb;
    }

    private File input() throws Exception {
        File root = tmp.newFolder("in");
        // The content is 300 KiB of seeded random bytes, identical on every run and large enough
        // that the engine reports progress more than once. The input also holds an empty folder
        // d/e and a non-ASCII file name.
        byte[] big = new byte[300 * 1024];
        new Random(7).nextBytes(big);
        new File(root, "d/e").mkdirs();
        Files.write(new File(root, "d/b.bin").toPath(), big);
        Files.write(new File(root, "中文.txt").toPath(), "你好".getBytes("UTF-8"));
        return root;
    }

    private int create(File archive, int format, String password, String encryption, File... in) {
        String[] paths = new String[in.length];
        for (int i = 0; i < in.length; i++) {
            paths[i] = in[i].getPath();
        }
        // format indexes getSupportedFormats; the tests name their archives .zip for 0 and .7z for
        // 1. An empty password and encryption string mean none.
        return new Archive().createArchive(archive.getPath(), paths, paths.length, 1, 64 << 20, 256, false, false, 1,
                "LZMA", encryption, format, false, false, password, false, update());
    }

    private int extract(File archive, File out, ArchiveExtractCallback cb) {
        messages.clear();
        return new Archive().extractArchive(archive.getPath(), out.getPath(), cb);
    }

    /** Extracts with no password known: the callback's dialog asks, and the user closes it. */
    private int extractClosingThePrompt(File archive, File out) throws Exception {
        ArchiveExtractCallback cb = callback(null);
        // Preset to 1 so that a run still going after the join timeout reads as a failure rather
        // than as success (0).
        int[] hr = {1};
        Thread engine = new Thread(() -> hr[0] = extract(archive, out, cb));
        engine.start();
        // The loop waits up to 500 × 20 ms, about 10 s, pumping the main looper so the callback
        // can show its dialog for the waiting engine thread.
        for (int i = 0; i < 500 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // gw closes the prompt without a password, which the engine must turn into an abort.
        ShadowDialog.getLatestDialog().findViewById(R.id.gw).performClick();
        engine.join(10_000);
        assertTrue(cb.passwordAsked.get());
        return hr[0];
    }

    /** setTotal came before setCompleted: every progress message carries the total. */
    private void assertTotalBeforeProgress(String type) {
        for (ArchiveExtractCallback.ExtractMessage msg : messages) {
            if (msg.type == ArchiveExtractCallback.ExtractMessage.ExtractMessageType.COMPLETED) {
                // A COMPLETED message with total 0 would mean progress was reported before the
                // total was set.
                assertTrue(type, msg.total > 0);
            }
        }
    }

    private void assertSameBytes(File in, File out) throws Exception {
        // Only the two files are compared; the empty folder is checked by the listing.
        for (String p : new String[]{"d/b.bin", "中文.txt"}) {
            assertArrayEquals(p, Files.readAllBytes(new File(in, p).toPath()), Files.readAllBytes(new File(out, p).toPath()));
        }
    }

    @Test
    public void zipAnd7zListTheirEntriesAndExtractToTheSameBytes() throws Exception {
        File in = input();
        List<Archive.Format> formats = new Archive().getSupportedFormats();
        for (int format = 0; format < 2; format++) {
            String type = formats.get(format).toString();
            File archive = new File(tmp.getRoot(), "a." + type);
            calls.clear();
            assertEquals(0, create(archive, format, "", "", in));
            // Progress must follow the total, so the UI never shows a fraction of an unknown size.
            assertTrue(type, calls.indexOf("setTotal") < calls.indexOf("setCompleted"));
            ArchiveItemsList list = new ArchiveItemsList();
            assertEquals(0, new Archive().listArchive(archive.getPath(), list, callback(null)));
            TreeSet<String> paths = new TreeSet<>();
            for (ArchiveItemsList.ArchiveItem item : list.getItems()) {
                // Directories get a trailing "/" and the TreeSet sorts, so the expected string
                // does not depend on the engine's entry order.
                paths.add(item.path + (item.directory ? "/" : ""));
            }
            assertEquals(type, "[in/, in/d/, in/d/b.bin, in/d/e/, in/中文.txt]", paths.toString());
            File out = tmp.newFolder(type);
            ArchiveExtractCallback cb = callback(null);
            assertEquals(0, extract(archive, out, cb));
            assertFalse(messages.isEmpty());
            assertTotalBeforeProgress(type);
            assertFalse(type, cb.passwordAsked.get());
            assertSameBytes(in, new File(out, "in"));
        }
    }

    @Test
    public void passwordZipExtractsWithTheRightPasswordAndStopsOnAWrongOrCancelledOne() throws Exception {
        File in = input();
        // Covers both encryption settings, the default (empty string) and AES256, under the same
        // password.
        for (String method : new String[]{"", "AES256"}) {
            File archive = new File(tmp.getRoot(), method + "p.zip");
            assertEquals(0, create(archive, 0, "secret", method, in));
            File out = tmp.newFolder(method + "ok");
            assertEquals(0, extract(archive, out, callback("secret")));
            assertSameBytes(in, new File(out, "in"));
            // A wrong known password fails with E_FAIL, while a closed prompt is a user abort,
            // E_ABORT.
            assertEquals(Archive.E_FAIL, extract(archive, tmp.newFolder(method + "wrong"), callback("wrong")));
            assertEquals(Archive.E_ABORT, extractClosingThePrompt(archive, tmp.newFolder(method + "none")));
        }
    }

    @Test
    public void cancellingMidwayStopsAndReportsIt() throws Exception {
        File in = input();
        File archive = new File(tmp.getRoot(), "a.zip");
        cancelOnProgress = true;
        // Creation is cancelled at its first setCompleted and must leave no partial archive
        // behind.
        assertEquals(Archive.E_ABORT, create(archive, 0, "", "", in));
        assertFalse(archive.exists());
        cancelOnProgress = false;
        // The flag stays set after the aborted run, so it is cleared before the clean creation.
        cancelled.set(false);
        assertEquals(0, create(archive, 0, "", "", in));
        cancelOnProgress = true;
        File out = tmp.newFolder("out");
        // Extraction is cancelled at its first progress message, before the large file is
        // finished.
        assertEquals(Archive.E_ABORT, extract(archive, out, callback(null)));
        assertFalse(new File(out, "in/d/b.bin").exists());
    }

    @Test
    public void unsupportedRequestsReturnAnErrorCode() throws Exception {
        File in = input();
        File archive = new File(tmp.getRoot(), "a.7z");
        // Both requests are rejected: a password on format 1, and format 2. Neither may leave a
        // file behind.
        assertNotEquals(0, create(archive, 1, "secret", "", in));
        assertNotEquals(0, create(new File(tmp.getRoot(), "a.rar"), 2, "", "", in));
        assertFalse(archive.exists() || new File(tmp.getRoot(), "a.rar").exists());
    }
}
