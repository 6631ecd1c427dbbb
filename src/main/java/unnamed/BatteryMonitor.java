/*
 * Keeps one process-wide battery snapshot. getInstance creates it once with the application
 * context. The receiver field, registered with createIntentFilter, overwrites level, status and
 * temperature on each broadcast. statusText and readHealth turn BatteryManager codes into English
 * words.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery state from the ACTION_BATTERY_CHANGED broadcast, which DeviceInfo registers while its
 * monitors run: level in percent, BatteryManager status, temperature in tenths of a degree.
 */
public final class BatteryMonitor {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still make
     * only one instance.
     */
    private static BatteryMonitor instance;

    public final Context context;
    public boolean registered;
    public int level;
    public int status;
    public int temperature;
    public String healthCache;

    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The level is scaled to percent with integer division. Scale 100 and level 57 give
            // 57; scale 200 and level 115 give 57. A zero or negative scale gives 0 instead of
            // dividing by it.
            level = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A reading of 312 means 31.2 °C. A broadcast without the extra gives 0.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        }
    };

    private BatteryMonitor(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    public static String statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING: return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING: return "discharging";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING: return "not charging";
            case BatteryManager.BATTERY_STATUS_FULL: return "full";
            default: return "unknown";
        }
    }

    /** The health from the last (sticky) battery broadcast; "" when there is none. */
    public static String readHealth(Context context) {
        // Registering a null receiver only returns the sticky intent and registers nothing.
        Intent intent = context.registerReceiver(null, createIntentFilter());
        if (intent == null) {
            return "";
        }
        switch (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            case BatteryManager.BATTERY_HEALTH_GOOD: return "good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT: return "overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD: return "dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: return "over voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: return "failure";
            case BatteryManager.BATTERY_HEALTH_COLD: return "cold";
            default: return "unknown";
        }
    }
}
