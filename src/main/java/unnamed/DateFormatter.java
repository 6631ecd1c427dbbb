/*
 * Formats in the device's default time zone. SimpleDateFormat keeps mutable state, so a new one is
 * made on each call and any thread can call these methods.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts of the file lists.
 */
public final class DateFormatter {

    /** e.g. "2023-02-20 18:06". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return formatDateTime(millis);
    }

    /** The day a row belongs to, e.g. "2023-02-20"; rows of one day share a header. */
    public static String formatGroupDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** e.g. "03:25", or "1:03:25" from an hour on. */
    public static String formatDuration(long millis) {
        // Example: 7,384,000 ms is 7384 s, so h = 2, m = 123 % 60 = 3 and s = 4, giving "2:03:04".
        // Anything under a second gives "00:00".
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
