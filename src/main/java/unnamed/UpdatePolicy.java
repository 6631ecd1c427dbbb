/*
 * Shared mutable flags with no locking; UpdateDialogManager sets dialogShowing, and
 * isUpdateEnabled is false while it is true.
 */
package unnamed;

/**
 * Prompt state of the app update: whether a prompt was shown in this process, and whether the
 * install prompt is on screen. A new update prompt is not stacked on a showing one.
 */
public final class UpdatePolicy {
    public static boolean updatePrompted;
    public static boolean dialogShowing;

    public static boolean isUpdateEnabled() {
        return !dialogShowing;
    }
}
