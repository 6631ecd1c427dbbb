/*
 * Loads lists of media and document files from the Android MediaStore and opens a file with a
 * matching viewer app. Each public load method hands a query to ExecutorHolder. The query walks a
 * cursor sorted newest first, fills one FileBean per row, closes the cursor and posts the list to
 * MainHandler; on any exception the callback gets null instead. getFileType maps a path's
 * extension to a FileBean type code for the downloads and pattern queries. openFile picks a MIME
 * type from the extension and shares the file through a FileProvider from Android N on.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.quaritor.business.compress.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaFileHelper {

    /**
     * Called on the main handler with a list, which is empty when the cursor yields no rows, or
     * with null when the query threw.
     */
    public interface FileListCallback {
        void onCall(List<FileBean> beanList);
    }

    /**
     * Classifies by the text after the last dot, lowercased, checking archive, image and apk cases
     * before the extension lists. For "/sdcard/A.JPG" the text is "jpg", giving TYPE_IMAGE; a null
     * path or a name without a dot yields "" and TYPE_UNKNOWN. A dot only in a directory, as in
     * "/a.b/readme", yields "b/readme", which matches nothing and also gives TYPE_UNKNOWN.
     */
    public static int getFileType(String path) {
        if (path == null) {
            path = "";
        }
        String type = "";
        int lastIndex = path.lastIndexOf(".");
        if (lastIndex >= 0) {
            type = path.substring(lastIndex + 1).toLowerCase();
        }
        if (type.equals("zip")) {
            return FileBean.TYPE_ZIP;
        }

        if (type.equals("rar")) {
            return FileBean.TYPE_RAR;
        }

        if (type.equals("7z")) {
            return FileBean.TYPE_7Z;
        }

        if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")) {
            return FileBean.TYPE_IMAGE;
        }
        if (type.equals("apk")) {
            return FileBean.TYPE_UNKNOWN;
        }
        // These lists are filled by the static block further down; because this is a static
        // method, class initialization has finished and the lists are populated before any call
        // reads them.
        if (videoExtensionList.contains(type)) {
            return FileBean.TYPE_VIDEO;
        }
        if (audioExtensionList.contains(type)) {
            return FileBean.TYPE_AUDIO;
        }
        if (type.equals("doc") || type.equals("docx")) {
            return FileBean.TYPE_DOC;
        }
        if (type.equals("xls") || type.equals("xlsx")) {
            return FileBean.TYPE_XLS;
        }
        if (type.equals("pdf")) {
            return FileBean.TYPE_PDF;
        }
        if (type.equals("ppt")) {
            return FileBean.TYPE_PPT;
        }
        if (type.equals("txt")) {
            return FileBean.TYPE_TXT;
        }
        if (type.equals("html")) {
            return FileBean.TYPE_HTML;
        }

        return FileBean.TYPE_UNKNOWN;
    }

    /**
     * Runs queryAudio on the executor; the result reaches the callback only through a MainHandler
     * post, never from inside this call.
     */
    public static void loadAudio(final FileListCallback callback) {
        ExecutorHolder.execute(() -> queryAudio(callback));
    }

    private static void queryAudio(FileListCallback callback) {
        // Declared outside the try so the catch block can close a cursor that was opened before
        // the failure.
        Cursor mCursor = null;
        try {
            List<FileBean> mediaBeanList = new ArrayList<>();
            // The MIME type column is named through Images.Media, which uses the same MediaColumns
            // constant as the audio table, so the projection still resolves.
            String[] mediaColumns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.SIZE};
            // Queries all external audio rows with no filter, newest modification first; a null
            // cursor is treated by the loop condition as no rows.
            mCursor = AppGlobals.application.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns,
                    null,
                    null,
                    MediaStore.Audio.Media.DATE_MODIFIED + "  DESC ");

            FileBean bean;
            while (mCursor != null && mCursor.moveToNext()) {
                bean = new FileBean();
                bean.id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                bean.absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // The display name is the text after the last slash of DATA, e.g.
                // "/sdcard/Music/a.mp3" gives "a.mp3"; a DATA value without a slash is used whole.
                bean.name = bean.absolutePath.substring(bean.absolutePath.lastIndexOf("/") + 1);
                bean.mineType = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                // DATE_MODIFIED is in seconds, so it is multiplied by 1000 before formatting, e.g.
                // 1700000000 becomes 1700000000000 milliseconds.
                bean.updateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED)); // 秒
                bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                bean.sizeStr = FileSizeFormatter.formatFileSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                bean.type = FileBean.TYPE_AUDIO;
                mediaBeanList.add(bean);
            }

            // Closed here on success and in the catch on failure; a throw inside the loop discards
            // the rows collected so far.
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                // Posting to the main handler lets the callback touch UI; the list is handed over
                // as built, with no copy.
                MainHandler.getHandler().post(() -> deliverAudio(callback, mediaBeanList));
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                // Failure is reported as a null list rather than an empty one, so callers must
                // tell the two apart.
                MainHandler.getHandler().post(() -> deliverEmptyAudio(callback));
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main handler and passes the list built by queryAudio to the callback unchanged.
     */
    private static void deliverAudio(FileListCallback callback, List<FileBean> mediaBeanList) {
        callback.onCall(mediaBeanList);
    }

    private static void deliverEmptyAudio(FileListCallback callback) {
        callback.onCall(null);
    }


    public static void loadDownloads(final FileListCallback callback) {
        ExecutorHolder.execute(() -> queryDownloads(callback));
    }

    /**
     * Follows the same flow as queryAudio, except that the type comes from the path through
     * getFileType and each row also records a content uri.
     */
    private static void queryDownloads(FileListCallback callback) {
        Cursor mCursor = null;
        try {
            List<FileBean> mediaBeanList = new ArrayList<>();
            String[] mediaColumns = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE};
            // The downloads collection is addressed by a literal content uri; each row's uri is
            // this base followed by "/" and the row id, e.g. id 42 gives the base plus "/42".
            Uri uri = Uri.parse("content://media/external/downloads");

            mCursor = AppGlobals.application.getContentResolver().query(uri, mediaColumns, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + "  DESC");

            FileBean bean;
            while (mCursor != null && mCursor.moveToNext()) {
                bean = new FileBean();
                bean.id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                bean.absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                bean.name = bean.absolutePath.substring(bean.absolutePath.lastIndexOf("/") + 1);
                bean.mineType = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                bean.updateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)); // 秒
                bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                bean.sizeStr = FileSizeFormatter.formatFileSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                // Downloads can hold any kind of file, so the type is derived from the extension
                // rather than fixed as in the media queries.
                bean.type = getFileType(bean.absolutePath);
                bean.uri = ContentUris.withAppendedId(uri, bean.id).toString();
                mediaBeanList.add(bean);
            }

            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverDownloads(callback, mediaBeanList));
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverEmptyDownloads(callback));
            }
            e.printStackTrace();
        }
    }

    private static void deliverDownloads(FileListCallback callback, List<FileBean> mediaBeanList) {
        callback.onCall(mediaBeanList);
    }

    private static void deliverEmptyDownloads(FileListCallback callback) {
        callback.onCall(null);
    }


    public static void loadVideos(final FileListCallback callback) {
        ExecutorHolder.execute(() -> queryVideos(callback));
    }

    /**
     * Lowercase extensions without dots; they are copied once into videoExtensionList at class
     * load, so changing the array later does not affect getFileType.
     */
    public static String[] videoExtensions = {
            "mp4",
            "mkv",
            "mov",
            "avi",
            "wmv",
            "m4v",
            "mpeg",
            "vob",
            "webm",
            "ogv",
            "3gp",
            "flv",
            "f4v",
            "swf",
            "mpg",
            "rm",
            "rmvb",
            "asf",
            "dat"
    };

    /**
     * Lowercase audio extensions without dots; like the video array, they are copied once into
     * audioExtensionList at class load for getFileType.
     */
    public static String[] audioExtensions = {
            "mp3",
            "wav",
            "amr",
            "flac",
            "aac",
            "ogg",
            "m4a",
            "wma",
            "ac3",
            "mid",
            "ape"
    };

    /**
     * Filled by the static block below; static initializers run in textual order, so both arrays
     * already hold their values when the block copies them.
     */
    public static List<String> videoExtensionList = new ArrayList<>();
    public static List<String> audioExtensionList = new ArrayList<>();

    static {
        // Copies the arrays into lists so getFileType can use contains for the lookup.
        Collections.addAll(videoExtensionList, videoExtensions);
        Collections.addAll(audioExtensionList, audioExtensions);
    }

    /**
     * Follows the same flow as queryAudio, with DURATION added to the projection; name and
     * mineType are not set for video rows.
     */
    private static void queryVideos(FileListCallback callback) {
        Cursor mCursor = null;
        try {
            List<FileBean> mediaBeanList = new ArrayList<>();
            String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
            mCursor = AppGlobals.application.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_MODIFIED + "  DESC ");

            FileBean bean;
            while (mCursor != null && mCursor.moveToNext()) {
                bean = new FileBean();
                bean.id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                bean.absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                bean.updateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)); // 秒
                bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                bean.sizeStr = FileSizeFormatter.formatFileSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                // DURATION is stored as read, then formatted separately into durationStr by
                // DateFormatter.formatDuration.
                bean.duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                bean.durationStr = DateFormatter.formatDuration(bean.duration);
                bean.type = FileBean.TYPE_VIDEO;
                mediaBeanList.add(bean);
            }

            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverVideos(callback, mediaBeanList));
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverEmptyVideos(callback));
            }
            e.printStackTrace();
        }
    }

    private static void deliverVideos(FileListCallback callback, List<FileBean> mediaBeanList) {
        callback.onCall(mediaBeanList);
    }

    private static void deliverEmptyVideos(FileListCallback callback) {
        callback.onCall(null);
    }

    public static void loadImages(final FileListCallback callback) {
        ExecutorHolder.execute(() -> queryImages(callback));
    }

    /**
     * Rows are typed TYPE_IMAGE directly; as with videos, name, mineType and uri are not filled,
     * so callers work from absolutePath.
     */
    private static void queryImages(FileListCallback callback) {
        Cursor mCursor = null;
        try {
            List<FileBean> mediaBeanList = new ArrayList<>();
            String[] mediaColumns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
            mCursor = AppGlobals.application.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + "  desc");

            FileBean bean;
            while (mCursor != null && mCursor.moveToNext()) {
                bean = new FileBean();
                bean.id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                bean.absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                bean.updateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)); // 秒
                bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                bean.sizeStr = FileSizeFormatter.formatFileSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                bean.type = FileBean.TYPE_IMAGE;
                mediaBeanList.add(bean);
            }

            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverImages(callback, mediaBeanList));
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverEmptyImages(callback));
            }
            e.printStackTrace();
        }
    }

    private static void deliverImages(FileListCallback callback, List<FileBean> mediaBeanList) {
        callback.onCall(mediaBeanList);
    }

    private static void deliverEmptyImages(FileListCallback callback) {
        callback.onCall(null);
    }

    /**
     * Matches rar, zip and 7z by title or path, sorted by date, with no group headers because
     * isArchive is false.
     */
    public static void loadArchives(final FileListCallback callback) {
        queryFilesAsync(new String[]{"%.rar", "%.zip", "%.7z"}, 0, false, callback);
    }

    /**
     * sort indexes sortFields. With sort 0, date group header beans are interleaved with the rows;
     * sort 3 orders by size, largest first, with no headers.
     */
    public static void loadArchivesSorted(int sort, final FileListCallback callback) {
        queryFilesAsync(new String[]{"%.rar", "%.zip", "%.7z"}, sort, true, callback);
    }

    /**
     * Row 0 combines every document pattern and is the row loadDocuments passes; rows 1 to 7 each
     * hold one category's patterns. "%.txt" appears twice in row 0, which only repeats an OR
     * clause and does not change the matches.
     */
    static String[][] documentPatterns = {
            {"%.doc", "%.docx", "%.xls", "%.xlsx", "%.pdf", "%.ppt", "%.txt", "%.html", "%.txt", "%.apk"},
            {"%.doc", "%.docx"},
            {"%.xls", "%.xlsx"},
            {"%.pdf"},
            {"%.ppt"},
            {"%.txt"},
            {"%.html"},
            {"%.apk"}
    };


    /**
     * Searches every pattern in row 0, date sorted with no headers; a match whose extension
     * getFileType does not place, such as apk, gets TYPE_UNKNOWN.
     */
    public static void loadDocuments(final FileListCallback callback) {
        queryFilesAsync(documentPatterns[0], 0, false, callback);
    }


    private static void queryFilesAsync(final String[] patterns, final int sortBy, boolean isArchive, final FileListCallback callback) {
        ExecutorHolder.execute(() -> queryFiles(patterns, sortBy, isArchive, callback));
    }

    /**
     * Indexed by sortBy: 0 is date modified, 1 title, 2 MIME type and 3 size; queryFiles falls
     * back to index 0 when sortBy is out of range.
     */
    static String[] sortFields = {MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};

    /**
     * Builds one OR selection of LIKE tests on title and path, one pair per pattern, queries the
     * external Files collection and keeps rows in cursor order, optionally interleaving date
     * headers.
     */
    private static void queryFiles(final String[] patterns, final int sortBy, boolean isArchive, FileListCallback callback) {
        Cursor mCursor = null;
        try {
            List<FileBean> mediaBeanList = new ArrayList<>();
            String[] mediaColumns = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                    MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE};
            ContentResolver contentResolver = AppGlobals.application.getContentResolver();
            StringBuilder selection = new StringBuilder();
            // Two arguments per pattern, one for TITLE and one for DATA, keep placeholders and
            // args aligned. For {"%.rar","%.zip"} the selection becomes title LIKE ? or _data LIKE
            // ? or title LIKE ? or _data LIKE ?, with args %.rar, %.rar, %.zip, %.zip.
            String[] args = new String[2 * patterns.length];
            for (int i = 0; i < patterns.length; i++) {
                // The separator goes only between pairs, so the string never begins with " or ".
                if (selection.length() > 0) {
                    selection.append(" or ");
                }
                // Patterns are passed as bound arguments; % is the LIKE wildcard, so "%.zip"
                // matches any value ending in ".zip".
                selection.append(MediaStore.Files.FileColumns.TITLE + " LIKE " + "  ?");
                args[2 * i] = patterns[i];
                selection.append(" or " + MediaStore.Files.FileColumns.DATA + " LIKE " + "  ?");
                args[2 * i + 1] = patterns[i];
            }


            Uri contentUri = MediaStore.Files.getContentUri("external");
            // For example, sortBy 2 sorts by MIME type, while -1 or 4 fall back to DATE_MODIFIED.
            String sortField = sortBy < 0 || sortBy >= sortFields.length ? sortFields[0] : sortFields[sortBy];

            // Every sort field is applied descending.
            mCursor = contentResolver.query(contentUri, mediaColumns, selection.toString(), args, "  " + sortField + "  DESC ");
            FileBean bean;
            // Holds the current group header text; it starts empty, so in grouped mode the first
            // kept row always opens a header.
            String group = "";
            while (mCursor != null && mCursor.moveToNext()) {
                bean = new FileBean();
                bean.id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                bean.absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                bean.name = bean.absolutePath.substring(bean.absolutePath.lastIndexOf("/") + 1);
                bean.mineType = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                bean.updateTime = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)); // 秒
                bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                bean.sizeStr = FileSizeFormatter.formatFileSize(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)));
                bean.type = getFileType(bean.absolutePath);
                // skip empty archives
                if ("0B".equals(bean.sizeStr) && (1 == bean.type || 2 == bean.type || 3 == bean.type)) {
                    // Only rows whose formatted size is exactly "0B" and whose type code is 1, 2
                    // or 3 are dropped. This happens before a uri or header is made, so a skipped
                    // row never opens a group.
                    continue;
                }

                // The uri is the Files collection base with the row id appended.
                bean.uri = ContentUris.withAppendedId(contentUri, bean.id).toString();
                if (isArchive) {
                    bean.createTime = DateFormatter.formatDateTime(bean.updateTime * 1000); // 毫秒
                    // Headers are made only for date sorting, where rows arrive newest first and
                    // rows in the same group sit together.
                    if (sortBy == 0) {
                        String grpStr = DateFormatter.formatGroupDate(bean.updateTime * 1000); // 毫秒
                        // A header is added when the group string does not start with the current
                        // one. Rows grouped "A", "A", "B" yield header A, two rows, header B, one
                        // row.
                        if (TextUtils.isEmpty(group) || !grpStr.startsWith(group)) {
                            // group header entry
                            FileBean groupBean = new FileBean();
                            // A header bean gets only a name and TYPE_NOT_FILE; path, uri and
                            // other file fields are left unset here, so list consumers must check
                            // the type first.
                            groupBean.name = grpStr;
                            groupBean.type = FileBean.TYPE_NOT_FILE;
                            group = grpStr;
                            mediaBeanList.add(groupBean);
                        }
                    }
                }

                mediaBeanList.add(bean);
            }
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                MainHandler.getHandler().post(() -> deliverArchives(callback, mediaBeanList));
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            if (callback != null) {
                // Failure is reported as null, matching the other queries.
                MainHandler.getHandler().post(() -> deliverEmptyFiles(callback));
            }
            e.printStackTrace();
        }
    }

    /**
     * Used for every pattern query, documents included, not only archives.
     */
    private static void deliverArchives(FileListCallback callback, List<FileBean> mediaBeanList) {
        callback.onCall(mediaBeanList);
    }

    private static void deliverEmptyFiles(FileListCallback callback) {
        callback.onCall(null);
    }

    /**
     * Chooses a MIME type from the extension, builds an ACTION_VIEW intent and starts it from
     * context. A missing file starts nothing. Any exception along the way is only printed, and the
     * caller gets no signal.
     */
    public static void openFile(Context context, String path) {
        try {
            File file = new File(path);
            Intent intent;
            if (!file.exists()) {
                intent = null;
            } else {
                // The extension is the text after the last dot of the name, lowercased, e.g.
                // "Report.PDF" gives "pdf"; a name without a dot yields the whole name, which then
                // falls to the MimeTypeMap branch.
                String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                Uri data;
                String type;
                // The audio and video branches set FLAG_ACTIVITY_CLEAR_TOP and two extras; every
                // other branch sets FLAG_ACTIVITY_NEW_TASK instead.
                if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("oneshot", 0);
                    intent.putExtra("configchange", 0);
                    // From Android N a file uri cannot be handed to another app. The file is
                    // therefore shared through FileProvider, whose authority is the package name
                    // plus ".fileprovider" and must match a provider declared for the app. Older
                    // versions pass a file uri directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                    } else {
                        data = Uri.fromFile(new File(path));
                    }
                    type = "audio/*";
                } else if (end.equals("3gp") || end.equals("mp4")) {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("oneshot", 0);
                    intent.putExtra("configchange", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                    } else {
                        data = Uri.fromFile(new File(path));
                    }
                    type = "video/*";
                } else {
                    // The conditions here are negated: this block handles every extension that is
                    // not an image, and the image case is the final else.
                    if (!end.equals("jpg") && !end.equals("gif") && !end.equals("png") && !end.equals("jpeg") && !end.equals("bmp")) {
                        if (end.equals("apk")) {
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                            } else {
                                data = Uri.fromFile(new File(path));
                            }
                            type = "application/vnd.android.package-archive";
                        } else if (end.equals("ppt")) {
                            intent = new Intent("android.intent.action.VIEW");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                            } else {
                                data = Uri.fromFile(new File(path));
                            }
                            type = "application/vnd.ms-powerpoint";
                        } else if (!end.equals("xls") && !end.equals("xlsx")) {
                            // Extensions other than doc and docx continue here; the Word intent
                            // sits in the matching else below.
                            if (!end.equals("doc") && !end.equals("docx")) {
                                if (end.equals("pdf")) {
                                    intent = new Intent("android.intent.action.VIEW");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                                    } else {
                                        data = Uri.fromFile(new File(path));
                                    }
                                    type = "application/pdf";
                                } else if (end.equals("chm")) {
                                    intent = new Intent("android.intent.action.VIEW");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                                    } else {
                                        data = Uri.fromFile(new File(path));
                                    }
                                    type = "application/x-chm";
                                } else if (end.equals("txt")) {
                                    intent = new Intent("android.intent.action.VIEW");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                                    } else {
                                        data = Uri.fromFile(new File(path));
                                    }
                                    type = "text/plain";
                                } else {
                                    intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                                    } else {
                                        data = Uri.fromFile(new File(path));
                                    }

                                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                    String mimeString = myMime.getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1));
                                    if (TextUtils.isEmpty(mimeString)) {
                                        mimeString = "*/*";
                                    }
                                    type = mimeString;
                                }
                            } else {
                                intent = new Intent("android.intent.action.VIEW");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                                } else {
                                    data = Uri.fromFile(new File(path));
                                }
                                type = "application/msword";
                            }
                        } else {
                            intent = new Intent("android.intent.action.VIEW");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                            } else {
                                data = Uri.fromFile(new File(path));
                            }
                            type = "application/vnd.ms-excel";
                        }
                    } else {
                        intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            data = FileProvider.getUriForFile(AppGlobals.context, AppGlobals.context.getPackageName() + ".fileprovider", new File(path));
                        } else {
                            data = Uri.fromFile(new File(path));
                        }
                        type = "image/*";
                    }
                }
                // Data and type are set in one call because setData and setType each clear the
                // other.
                intent.setDataAndType(data, type);
            }
            if (intent != null) {
                // Read permission lets the receiving app open the FileProvider content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // startActivity throws when no app can handle the intent; the catch below only
                // prints it.
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
