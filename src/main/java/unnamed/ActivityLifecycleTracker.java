/*
 * Counts started activities to tell whether the app is in the foreground, and on each crossing
 * between zero and one started activity notifies weakly held listeners and posts an EventMessage
 * of type 4 whose payload is true for foreground and false for background. register must run with
 * the Application before any counting happens, and both notifications are dropped while the
 * privacy policy is not agreed.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 跟踪应用生命周期，向注册的监听器推送前台/后台状态变化。
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleTracker instance;
    /**
     * Last reported state; both start false, so the first start reports foreground and the first
     * drop to zero reports background.
     */
    private static boolean wasForeground = false;
    private static boolean wasBackground = false;
    private static int startedCount = 0;

    private static final List<ListenerRef> listeners = new LinkedList<>();

    public static void register(Application application) {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    /**
     * Reuses the first slot whose listener was collected before appending, so the list doesn't
     * fill with dead entries; adding the same listener twice makes two entries.
     */
    public static synchronized void addListener(AppStateListener listener) {
        if (listener == null) return;
        final int count = listeners.size();
        // 复用已释放的引用项
        for (int i = 0; i < count; i++) {
            ListenerRef ref = listeners.get(i);
            if ((ref.ref == null || ref.ref.get() == null)) {
                ref.ref = new WeakReference<AppStateListener>(listener);
                return;
            }
        }
        listeners.add(new ListenerRef(listener));
    }

    public static boolean isAppForeground() {
        return startedCount > 0;
    }

    /**
     * Only transitions notify: starting A (count 1) reports foreground, then starting B (2) and
     * stopping A (1) report nothing, and stopping B (0) reports background.
     */
    private static void updateState() {
        boolean isForeground = isAppForeground();
        boolean isBackground = !isForeground;
        if (!wasForeground && isForeground) {
            notifyForeground();
        }
        if (!wasBackground && isBackground) {
            notifyBackground();
        }
        wasForeground = isForeground;
        wasBackground = isBackground;
    }

    private static synchronized void notifyForeground() {
        // When the policy isn't agreed the change is skipped rather than queued, since updateState
        // records the new state either way.
        if (!AppParamHelper.isPrivacyPolicyAgreed()) return;
        // 统一监听器通知
        for (ListenerRef ref : listeners) {
            AppStateListener listener = ref.getListener();
            if (listener != null) listener.onForeground();
        }

        // 广播前后台状态事件
        EventMessage message = new EventMessage();
        message.type = 4;
        message.payload = true;
        EventNotifier.getInstance().notifyMessage(message);
    }

    private static synchronized void notifyBackground() {
        if (!AppParamHelper.isPrivacyPolicyAgreed()) return;
        // 统一监听器通知
        for (ListenerRef ref : listeners) {
            AppStateListener listener = ref.getListener();
            if (listener != null) listener.onBackground();
        }

        // 广播前后台状态事件
        EventMessage message = new EventMessage();
        message.type = 4;
        message.payload = false;
        EventNotifier.getInstance().notifyMessage(message);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        updateState();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        updateState();
    }

    public interface AppStateListener {
        void onForeground();

        void onBackground();

        void onStateChanged();
    }

    /**
     * Holds a WeakReference so registered listeners can still be garbage collected; getListener
     * returns null once that happens.
     */
    static final class ListenerRef {
        WeakReference<AppStateListener> ref;

        ListenerRef(AppStateListener listener) {
            this.ref = new WeakReference<AppStateListener>(listener);
        }

        final AppStateListener getListener() {
            return ref == null ? null : ref.get();
        }
    }
}
