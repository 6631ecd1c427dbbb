// Stand-in for the maker's SDK (com.xm, not served): the app's foreground/background monitor, following the app's own
// ActivityLifecycleTracker (which reports only after privacy consent).
package com.xm.xmcommon.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLifecycleTracker;
import unnamed.ActivityStack;

public final class XMActivityLifecycleMonitor {
    /** The tracker holds its listeners weakly; these keep them alive. */
    private static final List<ActivityLifecycleTracker.AppStateListener> listeners = new ArrayList<>();

    public static boolean isAppOnForeground() {
        return ActivityLifecycleTracker.isAppForeground();
    }

    public static synchronized void addAppLifeCallback(final AppLifeCallback callback) {
        ActivityLifecycleTracker.AppStateListener listener = new ActivityLifecycleTracker.AppStateListener() {
            @Override
            public void onForeground() {
                callback.onAppForeground(ActivityStack.getTopActivity());
            }

            @Override
            public void onBackground() {
                callback.onAppBackground(ActivityStack.getTopActivity());
            }

            @Override
            public void onStateChanged() {
            }
        };
        listeners.add(listener);
        ActivityLifecycleTracker.addListener(listener);
    }

    public interface AppLifeCallback {
        void onAppForeground(Activity activity);

        void onAppBackground(Activity activity);

        void tryTriggerAppForeground();
    }
}
