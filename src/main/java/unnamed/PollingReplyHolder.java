/*
 * Gives pages the last polling data through a static field set by PollingData; the singleton
 * exists only for stop, which has no effect.
 */
package unnamed;

/**
 * Holds the latest app-control polling reply for the web pages (getPollingData of the page
 * bridge).
 */
public final class PollingReplyHolder {
    private static final PollingReplyHolder INSTANCE = new PollingReplyHolder();
    /** The polling reply; null until one has arrived. */
    public static Object pollingData;

    public static PollingReplyHolder getInstance() {
        return INSTANCE;
    }

    /** Called when the app comes to the foreground. Nothing here runs in the background, so there is nothing to stop. */
    public void stop() {
    }
}
