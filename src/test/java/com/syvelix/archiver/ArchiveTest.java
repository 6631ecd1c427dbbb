package com.syvelix.archiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvelix.archiver.data.ArchiveItemsList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

// Drives the engine with callbacks that answer as ArchiveExtractCallback and CompressActivity's task do.
// ArchiveExtractCallback needs the app's resources (PasswordDialog); these tests should move to it once the core compiles.
public class ArchiveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> calls = new ArrayList<>();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private boolean cancelOnProgress;

    private <T> T callback(Class<T> type, String password) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            String name = m.getName();
            calls.add(name.endsWith("Result") ? name + args[0] : name);
            switch (name) {
                case "cryptoGetTextPassword":
                    return password;
                case "setCompleted":
                    cancelled.compareAndSet(false, cancelOnProgress);
                    return 0L;
                case "checkBreak":
                case "open_CheckBreak":
                    return cancelled.get() ? (long) Archive.E_ABORT : 0L;
                case "setOperationResult":
                    return ((Number) args[0]).intValue() != 0 ? (long) Archive.E_FAIL : 0L;
            }
            return m.getReturnType() == long.class ? (Object) 0L : m.getReturnType() == boolean.class ? (Object) false : null;
        }));
    }

    private File input() throws Exception {
        File root = tmp.newFolder("in");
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
        return new Archive().createArchive(archive.getPath(), paths, paths.length, 1, 64 << 20, 256, false, false, 1,
                "LZMA", encryption, format, false, false, password, false, callback(UpdateCallback.class, null));
    }

    private int extract(File archive, File out, String password) {
        return new Archive().extractArchive(archive.getPath(), out.getPath(), callback(ExtractCallback.class, password));
    }

    private void assertSameBytes(File in, File out) throws Exception {
        for (String p : new String[]{"d/b.bin", "中文.txt"}) {
            assertArrayEquals(p, Files.readAllBytes(new File(in, p).toPath()), Files.readAllBytes(new File(out, p).toPath()));
        }
    }

    @Test
    public void zipAnd7zListTheirEntriesAndExtractToTheSameBytes() throws Exception {
        File in = input();
        List<Archive.a> formats = new Archive().getSupportedFormats();
        for (int format = 0; format < 2; format++) {
            String type = formats.get(format).toString();
            File archive = new File(tmp.getRoot(), "a." + type);
            calls.clear();
            assertEquals(0, create(archive, format, "", "", in));
            assertTrue(type, calls.indexOf("setTotal") < calls.indexOf("setCompleted"));
            ArchiveItemsList list = new ArchiveItemsList();
            assertEquals(0, new Archive().listArchive(archive.getPath(), list, callback(ExtractCallback.class, null)));
            TreeSet<String> paths = new TreeSet<>();
            for (ArchiveItemsList.ArchiveItem item : list.getItems()) {
                paths.add(item.path + (item.directory ? "/" : ""));
            }
            assertEquals(type, "[in/, in/d/, in/d/b.bin, in/d/e/, in/中文.txt]", paths.toString());
            calls.clear();
            File out = tmp.newFolder(type);
            assertEquals(0, extract(archive, out, null));
            assertTrue(type, calls.indexOf("setTotal") < calls.indexOf("setCompleted"));
            assertFalse(type, calls.contains("cryptoGetTextPassword"));
            assertSameBytes(in, new File(out, "in"));
        }
    }

    @Test
    public void passwordZipExtractsWithTheRightPasswordAndStopsOnAWrongOrCancelledOne() throws Exception {
        File in = input();
        for (String method : new String[]{"", "AES256"}) {
            File archive = new File(tmp.getRoot(), method + "p.zip");
            assertEquals(0, create(archive, 0, "secret", method, in));
            File out = tmp.newFolder(method + "ok");
            assertEquals(0, extract(archive, out, "secret"));
            assertSameBytes(in, new File(out, "in"));
            calls.clear();
            assertEquals(Archive.E_FAIL, extract(archive, tmp.newFolder(method + "wrong"), "wrong"));
            assertTrue(calls.contains("setOperationResult9"));
            assertEquals(Archive.E_ABORT, extract(archive, tmp.newFolder(method + "none"), null));
        }
    }

    @Test
    public void cancellingMidwayStopsAndReportsIt() throws Exception {
        File in = input();
        File archive = new File(tmp.getRoot(), "a.zip");
        cancelOnProgress = true;
        assertEquals(Archive.E_ABORT, create(archive, 0, "", "", in));
        assertFalse(archive.exists());
        cancelOnProgress = false;
        cancelled.set(false);
        assertEquals(0, create(archive, 0, "", "", in));
        cancelOnProgress = true;
        calls.clear();
        File out = tmp.newFolder("out");
        assertEquals(Archive.E_ABORT, extract(archive, out, null));
        assertTrue(calls.contains("extractResult" + Archive.E_ABORT));
        assertFalse(new File(out, "in/d/b.bin").exists());
    }

    @Test
    public void unsupportedRequestsReturnAnErrorCode() throws Exception {
        File in = input();
        File archive = new File(tmp.getRoot(), "a.7z");
        assertNotEquals(0, create(archive, 1, "secret", "", in));
        assertNotEquals(0, create(new File(tmp.getRoot(), "a.rar"), 2, "", "", in));
        assertFalse(archive.exists() || new File(tmp.getRoot(), "a.rar").exists());
    }
}
