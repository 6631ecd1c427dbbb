/*
 * Every call writes one info line to logcat: a prefix, "activity" or "event", then the six fields
 * joined by single spaces. Empty fields therefore show as doubled spaces and null fields as
 * "null".
 */
package unnamed;

import android.util.Log;

/**
 * The app's analytics calls. Uploading them is the maker's outside service, so each one is
 * written to logcat.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";

    /** Activity log: event id, kind, product, extra, option and action ("show", "click"...). */
    public static void logActivity(String id, String kind, String product, String extra, String option, String action) {
        Log.i(TAG, "activity " + id + " " + kind + " " + product + " " + extra + " " + option + " " + action);
    }

    /** Event log, same fields as {@link #logActivity}. */
    public static void logEvent(String id, String kind, String product, String extra, String option, String action) {
        Log.i(TAG, "event " + id + " " + kind + " " + product + " " + extra + " " + option + " " + action);
    }

    /**
     * Same output as logEvent, with the line prefix "event".
     */
    public static void report(String id, String kind, String product, String extra, String option, String action) {
        logEvent(id, kind, product, extra, option, action);
    }
}
