package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in start order; BaseActivity adds each one after onCreate and removes
 * it in onDestroy. Used from the main thread.
 */
public final class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static void pushActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently created activity still alive, or null. */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static boolean isTopActivity(Activity activity) {
        return activity != null && activity == getTopActivity();
    }

    /** Whether an activity of the class with this canonical name is alive. */
    public static boolean isActivityOpen(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(className)) return true;
        }
        return false;
    }

    /** Finishes every activity, which ends the app's screens. */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
