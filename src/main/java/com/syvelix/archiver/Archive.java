package com.syvelix.archiver;

import com.syvelix.archiver.data.ArchiveItemsList;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.io.IOUtils;
import org.tukaani.xz.LZMA2Options;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

/**
 * The archive engine in pure Java: creates zip and 7z, lists and extracts zip, 7z and RAR up to 4.
 * Results are HRESULTs: 0, E_ABORT (cancelled, or no password given), E_FAIL, E_NOTIMPL. Holds no state.
 */
public class Archive {
    public static final int E_NOTIMPL = 0x80004001, E_ABORT = 0x80004004, E_FAIL = 0x80004005;
    private static final int ZIP = 0, SEVEN_Z = 1, BUF = 64 * 1024;

    /** A format: its name, whether it can be created, whether it holds a single file only. */
    public static class Format {
        public final String name;
        public final boolean canCreate, singleFileOnly;

        Format(String name, boolean canCreate, boolean singleFileOnly) {
            this.name = name;
            this.canCreate = canCreate;
            this.singleFileOnly = singleFileOnly;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The position in this list is the formatIndex of {@link #createArchive}. */
    public List<Format> getSupportedFormats() {
        return Arrays.asList(new Format("zip", true, false), new Format("7z", true, false), new Format("rar", false, false));
    }

    /**
     * Writes paths (files and folders, stored under their base names) to a new archive: zip (Deflate; with a
     * password ZipCrypto, or AES-256 when encryptionMethod names AES) or 7z (LZMA2, no password). Other
     * requests return E_NOTIMPL. A stop from cb, or a failure, deletes the partial archive.
     */
    public int createArchive(String archivePath, String[] paths, int numPaths, int level, int dictionary, int order,
                             boolean orderMode, boolean solidIsSpecified, int solidBlockSize, String method,
                             String encryptionMethod, int formatIndex, boolean encryptHeaders,
                             boolean encryptHeadersIsAllowed, String password, boolean multiThreadIsAllowed,
                             UpdateCallback cb) {
        boolean pw = password != null && !password.isEmpty();
        if (formatIndex != ZIP && (formatIndex != SEVEN_Z || pw)) {
            return E_NOTIMPL;
        }
        File dest = new File(archivePath);
        ZipOutputStream zip = null;
        SevenZOutputFile sz = null;
        try {
            Map<String, File> items = new LinkedHashMap<>();
            long total = 0;
            for (int i = 0; i < numPaths; i++) {
                File f = new File(paths[i]);
                total = scan(f, f.getName(), items, total, cb);
            }
            ok(cb.startArchive(archivePath, false));
            dest.getAbsoluteFile().getParentFile().mkdirs(); // as 7-Zip, which creates the archive's folder
            ok(cb.setNumFiles(items.size()));
            ok(cb.setTotal(total));
            OutputStream sink;
            if (formatIndex == ZIP) {
                sink = zip = new ZipOutputStream(new FileOutputStream(dest), pw ? password.toCharArray() : null);
            } else {
                SevenZOutputFile out = sz = new SevenZOutputFile(dest);
                LZMA2Options lzma = new LZMA2Options(level);
                // Like 7-Zip, no larger dictionary than the input needs; capped by the Java heap besides.
                lzma.setDictSize((int) Math.max(LZMA2Options.DICT_SIZE_MIN,
                        Math.min(dictionary, Math.min(total, Runtime.getRuntime().maxMemory() / 16))));
                lzma.setNiceLen(order);
                sz.setContentMethods(Collections.singletonList(new SevenZMethodConfiguration(SevenZMethod.LZMA2, lzma)));
                sink = new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                    }

                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                    }
                };
            }
            Counted counted = new Counted(sink, 0, cb::setCompleted, cb::checkBreak);
            for (Map.Entry<String, File> item : items.entrySet()) {
                File f = item.getValue();
                boolean dir = f.isDirectory();
                ok(cb.checkBreak());
                ok(cb.getStream(item.getKey(), dir));
                if (zip != null) {
                    zip.putNextEntry(zipParameters(item.getKey(), f, dir, pw, level, encryptionMethod));
                } else {
                    sz.putArchiveEntry(sz.createArchiveEntry(f, item.getKey()));
                }
                if (!dir) {
                    try (InputStream in = new FileInputStream(f)) {
                        IOUtils.copy(in, counted, BUF);
                    }
                }
                if (zip != null) {
                    zip.closeEntry();
                } else {
                    sz.closeArchiveEntry();
                }
                ok(cb.setRatioInfo(counted.done, dest.length()));
                ok(cb.setOperationResult(0));
            }
            (zip != null ? zip : sz).close();
            return 0;
        } catch (Exception e) {
            IOUtils.closeQuietly(zip, sz);
            dest.delete();
            Stop stop = stop(e);
            if (stop != null) {
                return stop.hr;
            }
            cb.addErrorMessage(e.toString());
            return E_FAIL;
        }
    }

    /**
     * Fills out with every entry of the archive (name, in-archive path with '/', sizes, folder flag), adding the
     * parent folders the archive leaves out. Asks cb.cryptoGetTextPassword only for encrypted headers.
     * Returns 0, E_ABORT or E_FAIL. Run it off the main thread.
     */
    public int listArchive(String archivePath, ArchiveItemsList out, ExtractCallback cb) {
        return run(archivePath, null, out, cb);
    }

    /**
     * Extracts the whole archive into outDir, overwriting (as cb.askOverwrite answers). The password comes from
     * cb.cryptoGetTextPassword (once per run; set a known one with cb.guiSetPassword before). Returns 0,
     * E_ABORT (cancelled through cb.open_CheckBreak, or a null password) or E_FAIL (e.g. a wrong password:
     * setOperationResult(9, .., true)). Run it off the main thread.
     */
    public int extractArchive(String archivePath, String outDir, ExtractCallback cb) {
        return run(archivePath, outDir, null, cb);
    }

    private static int run(String archivePath, String outDir, ArchiveItemsList list, ExtractCallback cb) {
        File f = new File(archivePath);
        List<Item> items = new ArrayList<>();
        Closeable src = null;
        boolean encrypted = false, opened = false;
        int hr;
        cb.beforeOpen(archivePath);
        try {
            ok(cb.open_CheckBreak());
            String pw = null;
            try {
                src = open(f, null, items, list == null);
            } catch (PasswordRequiredException e) {
                encrypted = true;
                src = open(f, pw = ask(f, cb), items, list == null);
            }
            for (Item it : items) {
                encrypted |= it.encrypted;
            }
            if (list == null && encrypted && pw == null) {
                src.close();
                items.clear();
                src = open(f, ask(f, cb), items, true);
            }
            ok(cb.open_SetTotal(items.size(), f.length()));
            opened = true;
            cb.openResult(archivePath, 0, encrypted);
            if (items.isEmpty()) {
                cb.thereAreNoFiles();
            }
            hr = list != null ? list(items, list) : extract(items, new File(outDir), cb);
        } catch (Exception e) {
            Stop stop = stop(e);
            hr = stop != null ? stop.hr : E_FAIL;
            if (stop == null) {
                cb.addErrorMessage(e.toString());
            }
            if (!opened) {
                cb.openResult(archivePath, hr, encrypted);
            }
        } finally {
            IOUtils.closeQuietly(src);
        }
        if (list == null) {
            cb.extractResult(hr);
        }
        return hr;
    }

    private static int list(List<Item> items, ArchiveItemsList out) {
        Set<String> seen = new HashSet<>();
        for (Item it : items) {
            for (int k = it.path.indexOf('/'); k > 0; k = it.path.indexOf('/', k + 1)) {
                add(out, seen, it.path.substring(0, k), 0, 0, true);
            }
            add(out, seen, it.path, it.size, it.packed, it.dir);
        }
        return 0;
    }

    private static void add(ArchiveItemsList out, Set<String> seen, String path, long size, long packed, boolean dir) {
        if (seen.add(path)) {
            out.getItems().add(new ArchiveItemsList.ArchiveItem(path.substring(path.lastIndexOf('/') + 1), path, size, packed, dir));
        }
    }

    private static int extract(List<Item> items, File root, ExtractCallback cb) throws Exception {
        long total = 0, packed = 0, done = 0;
        for (Item it : items) {
            total += it.size;
        }
        ok(cb.setNumFiles(items.size()));
        ok(cb.setTotal(total));
        int hr = 0;
        for (int i = 0; i < items.size(); i++) {
            Item it = items.get(i);
            File out = new File(root, it.path);
            ok(cb.open_CheckBreak());
            ok(cb.prepareOperation(it.path, it.dir, 0, i));
            ok(cb.setCurrentFilePath(it.path, done));
            int opRes = 0;
            if (it.dir) {
                out.mkdirs();
            } else {
                // 0 yes, 1 yes to all; any other answer keeps the existing file.
                if (out.exists() && cb.askOverwrite(out.getPath(), out.lastModified(), out.length(), it.path, 0, it.size, 0) > 1) {
                    continue;
                }
                out.getParentFile().mkdirs();
                Counted o = new Counted(new FileOutputStream(out), done, cb::setCompleted, cb::open_CheckBreak);
                try (o) {
                    it.body.to(o);
                } catch (Exception e) {
                    out.delete();
                    if (stop(e) != null) {
                        throw e;
                    }
                    opRes = it.encrypted ? 9 : 2; // 7-Zip's kWrongPassword, kDataError
                    cb.addErrorMessage(it.path + ": " + e);
                }
                done = o.done;
            }
            packed += it.packed;
            ok(cb.setRatioInfo(packed, done));
            ok(cb.setOperationResult(opRes, done, it.encrypted));
            if (opRes != 0) {
                hr = E_FAIL;
            }
        }
        return hr;
    }

    private static String ask(File f, ExtractCallback cb) {
        String pw = cb.cryptoGetTextPassword(f.getName());
        if (pw == null) {
            throw new Stop(E_ABORT);
        }
        return pw;
    }

    /**
     * Opens by signature: 7z, RAR (junrar: up to 4), else zip. Throws PasswordRequiredException for encrypted
     * headers. probe: find out whether 7z content is encrypted (costs a decoder).
     */
    private static Closeable open(File f, String pw, List<Item> items, boolean probe) throws Exception {
        byte[] sig = new byte[12];
        try (InputStream in = new FileInputStream(f)) {
            IOUtils.read(in, sig);
        }
        char[] password = pw == null ? null : pw.toCharArray();
        if (SevenZFile.matches(sig, sig.length)) {
            SevenZFile sz = SevenZFile.builder().setFile(f).setPassword(password).get();
            boolean encrypted = false;
            for (SevenZArchiveEntry e : sz.getEntries()) {
                if (probe && e.hasStream()) {
                    // 7-Zip encrypts every folder alike; the coders of an entry are known once its stream is built.
                    try {
                        sz.getInputStream(e);
                        for (SevenZMethodConfiguration m : e.getContentMethods()) {
                            encrypted |= m.getMethod() == SevenZMethod.AES256SHA256;
                        }
                    } catch (PasswordRequiredException x) {
                        encrypted = true;
                    }
                    break;
                }
            }
            for (SevenZArchiveEntry e : sz.getEntries()) {
                items.add(new Item(e.getName(), e.isDirectory(), encrypted && e.hasStream(), e.getSize(), 0, o -> {
                    try (InputStream in = sz.getInputStream(e)) {
                        IOUtils.copy(in, o, BUF);
                    }
                }));
            }
            return sz;
        }
        if (new String(sig, 0, 4, StandardCharsets.ISO_8859_1).equals("Rar!")) {
            // RAR 4 main header flag 0x80: the headers are encrypted.
            if (pw == null && sig[6] == 0 && (sig[10] & 0x80) != 0) {
                throw new PasswordRequiredException(f.getName());
            }
            com.github.junrar.Archive rar = new com.github.junrar.Archive(f, pw);
            for (com.github.junrar.rarfile.FileHeader h : rar.getFileHeaders()) {
                items.add(new Item(h.getFileName(), h.isDirectory(), h.isEncrypted(), h.getFullUnpackSize(),
                        h.getFullPackSize(), o -> rar.extractFile(h, o)));
            }
            return rar;
        }
        ZipFile zf = new ZipFile(f, password);
        for (FileHeader h : zf.getFileHeaders()) {
            items.add(new Item(zipName(h), h.isDirectory(), h.isEncrypted(), h.getUncompressedSize(),
                    h.getCompressedSize(), o -> {
                try (InputStream in = zf.getInputStream(h)) {
                    IOUtils.copy(in, o, BUF);
                }
            }));
        }
        return zf;
    }

    /** zip4j reads names without the UTF-8 flag as Cp437, which keeps every byte: take them as UTF-8, else GBK. */
    private static String zipName(FileHeader h) {
        if (h.isFileNameUTF8Encoded()) {
            return h.getFileName();
        }
        byte[] raw = h.getFileName().getBytes(Charset.forName("Cp437"));
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return new String(raw, Charset.forName("GBK"));
        }
    }

    private static ZipParameters zipParameters(String name, File f, boolean dir, boolean pw, int level, String encryptionMethod) {
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(dir ? name + "/" : name);
        p.setLastModifiedFileTime(f.lastModified());
        for (CompressionLevel c : CompressionLevel.values()) {
            if (c.getLevel() == level) {
                p.setCompressionLevel(c);
            }
        }
        if (pw && !dir) {
            p.setEncryptFiles(true);
            // An empty name is 7-Zip's default for zip, ZipCrypto; AES is AES-256.
            boolean aes = encryptionMethod != null && encryptionMethod.toUpperCase(Locale.ROOT).contains("AES");
            p.setEncryptionMethod(aes ? EncryptionMethod.AES : EncryptionMethod.ZIP_STANDARD);
        }
        return p;
    }

    /** Walks f, storing folders as entries and sub-entries as name/child; returns the running byte total. */
    private static long scan(File f, String name, Map<String, File> items, long bytes, UpdateCallback cb) {
        items.put(name, f);
        File[] children = f.listFiles();
        if (children == null) {
            bytes += f.length();
        } else {
            for (File child : children) {
                bytes = scan(child, name + "/" + child.getName(), items, bytes, cb);
            }
        }
        ok(cb.scanProgress(items.size(), bytes, f.getPath()));
        return bytes;
    }

    private static void ok(long hr) {
        if (hr != 0) {
            throw new Stop(hr);
        }
    }

    private static Stop stop(Throwable e) {
        while (e != null && !(e instanceof Stop)) {
            e = e.getCause();
        }
        return (Stop) e;
    }

    /** A non-zero callback answer, carried out of the libraries' loops. */
    private static final class Stop extends RuntimeException {
        final int hr;

        Stop(long hr) {
            this.hr = (int) hr;
        }
    }

    private interface Body {
        void to(OutputStream out) throws Exception;
    }

    private static final class Item {
        final String path;
        final boolean dir, encrypted;
        final long size, packed;
        final Body body;

        Item(String name, boolean dir, boolean encrypted, long size, long packed, Body body) {
            // '/' separators; "", "." and ".." dropped so nothing lands outside the target folder.
            StringBuilder p = new StringBuilder();
            for (String s : name.replace('\\', '/').split("/")) {
                if (!s.isEmpty() && !s.equals(".") && !s.equals("..")) {
                    p.append(p.length() > 0 ? "/" : "").append(s);
                }
            }
            this.path = p.toString();
            this.dir = dir;
            this.encrypted = encrypted;
            this.size = size;
            this.packed = packed;
            this.body = body;
        }
    }

    /** Counts the bytes written, reporting each buffer and polling for a stop. */
    private static final class Counted extends FilterOutputStream {
        long done;
        private final LongUnaryOperator completed;
        private final LongSupplier check;

        Counted(OutputStream out, long done, LongUnaryOperator completed, LongSupplier check) {
            super(out);
            this.done = done;
            this.completed = completed;
            this.check = check;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            done += len;
            ok(completed.applyAsLong(done));
            ok(check.getAsLong());
        }
    }
}
