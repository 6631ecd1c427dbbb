/*
 * Thin helpers over java.io. toFile, copy and deleteDirectory forward to getFileByPath, copyFile
 * and deleteDir. copyDirectory and deleteDir recurse through folders, and clearDir calls deleteDir
 * on each child.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. The copy helpers throw on failure; callers report the error.
 */
public final class FileUtil {

    /** The file at path, or null for a blank path. */
    public static File getFileByPath(String path) {
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    public static File toFile(String path) {
        return getFileByPath(path);
    }

    /** Copies src to dst, creating dst's folder; with move the source is deleted afterwards. */
    public static void copyFile(File src, File dst, boolean move) throws IOException {
        File parent = dst.getParentFile();
        // A folder that already exists is fine; one that cannot be made throws before any file is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
        // If the copy fails partway, the partly written dst stays and src is kept, because the
        // delete below is never reached.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // The source is deleted only after both streams are closed.
        if (move && !src.delete()) throw new IOException("cannot delete " + src);
    }

    public static void copy(File src, File dst, boolean move) throws IOException {
        copyFile(src, dst, move);
    }

    /** Copies a folder and everything in it. */
    public static void copyDirectory(File src, File dst) throws IOException {
        // dst is created even when src is not a readable folder; listFiles then returns null and
        // dst stays empty.
        if (!dst.exists() && !dst.mkdirs()) throw new IOException("cannot create " + dst);
        File[] children = src.listFiles();
        if (children == null) return;
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                copyFile(child, target, false);
            }
        }
    }

    /** Deletes a file or a folder with its contents; true when nothing is left, also when it was absent. */
    public static boolean deleteDir(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        // The folder is emptied first because File.delete cannot remove a folder with contents. If
        // any child stays, this delete fails and false is returned.
        if (file.isDirectory()) clearDir(file);
        return file.delete();
    }

    public static boolean deleteDirectory(String path) {
        return deleteDir(getFileByPath(path));
    }

    public static boolean deleteFile(File file) {
        // An existing folder returns false, because only plain files are deleted here.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** Empties a folder, keeping the folder itself. */
    public static void clearDir(String path) {
        File dir = getFileByPath(path);
        if (dir != null) clearDir(dir);
    }

    private static void clearDir(File dir) {
        File[] children = dir.listFiles();
        // A child that cannot be deleted does not stop the loop; the remaining children are still
        // tried.
        if (children == null) return;
        for (File child : children) {
            deleteDir(child);
        }
    }

    /** The app's cache folder sub (external cache when there is one), created if missing. */
    public static File getCacheDir(Context context, String sub) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        File dir = new File(base, sub);
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) return null;
        return dir;
    }

    /** [0]: the file exists; [1]: it is a readable file, fit to hand to the installer. */
    public static boolean[] checkApkFile(File file) {
        boolean exists = file.exists();
        // Example: a missing path gives {false, false} and a folder gives {true, false}.
        return new boolean[]{exists, exists && file.isFile() && file.canRead()};
    }
}
