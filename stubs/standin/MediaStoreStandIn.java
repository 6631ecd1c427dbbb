// Stand-in for Android's media index (MediaStore's provider, authority "media"), which belongs to the host and
// Robolectric has none: a plain ContentProvider answering the app's MediaStore queries (MediaFileHelper's
// audio/video/images/downloads/file URIs, their columns, "title LIKE ? or _data LIKE ?" selections and
// "<column> DESC" orders) from the files on the device storage as they are now; inserted records are kept.
// Registered by tests and the start (Robolectric.setupContentProvider(MediaStoreStandIn.class, "media")).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public final class MediaStoreStandIn extends ContentProvider {
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "flac", "aac", "ogg", "m4a", "wma", "ac3", "mid", "ape");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "mov", "avi", "wmv", "m4v", "mpeg", "vob", "webm",
            "ogv", "3gp", "flv", "f4v", "swf", "mpg", "rm", "rmvb", "asf", "dat");
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final String[] COLUMNS = {"_id", "mime_type", "_data", "title", "_display_name", "date_modified", "_size", "duration"};
    private static final Map<String, Long> IDS = new ConcurrentHashMap<>();
    /** Records the app inserted (e.g. a new archive), in order. */
    public static final List<ContentValues> INSERTED = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> seg = uri.getPathSegments();
        String kind = seg.size() > 1 ? seg.get(1) : "file";
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        walk("downloads".equals(kind) ? new File(root, Environment.DIRECTORY_DOWNLOADS) : root, files);
        List<Pattern> likes = new ArrayList<>();
        // This stub ignores the selection text itself and turns each argument into a LIKE pattern
        // tested against path or title, whereas MediaStore evaluates the whole SQL selection.
        if (selection != null && args != null) {
            for (String arg : args) {
                likes.add(Pattern.compile(Pattern.quote(arg).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                        Pattern.CASE_INSENSITIVE | Pattern.DOTALL));
            }
        }
        List<Object[]> rows = new ArrayList<>();
        for (File f : files) {
            String ext = extension(f.getName());
            if (("audio".equals(kind) && !AUDIO.contains(ext)) || ("video".equals(kind) && !VIDEO.contains(ext))
                    || ("images".equals(kind) && !IMAGES.contains(ext))) {
                continue;
            }
            String title = ext.isEmpty() ? f.getName() : f.getName().substring(0, f.getName().length() - ext.length() - 1);
            if (!likes.isEmpty() && !matches(likes, f.getAbsolutePath(), title)) {
                continue;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            // Duration is always 0 here, while MediaStore reports the real length of audio and
            // video.
            rows.add(new Object[]{id(f), mime, f.getAbsolutePath(), title, f.getName(), f.lastModified() / 1000, f.length(), 0L});
        }
        sort(rows, sortOrder);
        String[] cols = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Object[] row : rows) {
            Object[] out = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                int at = Arrays.asList(COLUMNS).indexOf(cols[i]);
                out[i] = at < 0 ? null : row[at];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    private static boolean matches(List<Pattern> likes, String path, String title) {
        for (Pattern p : likes) {
            if (p.matcher(path).matches() || p.matcher(title).matches()) {
                return true;
            }
        }
        return false;
    }

    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        String[] words = sortOrder.trim().split("\\s+");
        int at = Arrays.asList(COLUMNS).indexOf(words[0]);
        if (at < 0) {
            return;
        }
        Comparator<Object[]> order = (a, b) -> String.valueOf(a[at]).compareTo(String.valueOf(b[at]));
        if (isNumber(at)) {
            order = (a, b) -> Long.compare((Long) a[at], (Long) b[at]);
        }
        rows.sort(words.length > 1 && words[1].equalsIgnoreCase("desc") ? order.reversed() : order);
    }

    private static boolean isNumber(int column) {
        return column == 0 || column >= 5;
    }

    private static void walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static long id(File f) {
        return IDS.computeIfAbsent(f.getAbsolutePath(), p -> (long) IDS.size() + 1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserted values are only recorded and never appear in query results, unlike MediaStore,
        // where later queries return an inserted row.
        INSERTED.add(values);
        String path = values.getAsString("_data");
        return ContentUris.withAppendedId(uri, path == null ? INSERTED.size() : id(new File(path)));
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, while MediaStore returns the MIME type for its URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted here and 0 is returned, unlike MediaStore, which removes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Likewise, nothing is updated.
        return 0;
    }
}
