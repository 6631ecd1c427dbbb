/*
 * Caches the SIM operator code and SIM state read from TelephonyManager through the application
 * context. refreshSim fills both fields, and getSimStateCode calls it while the state is still 0,
 * then reduces the state to "0" for unknown or absent and "1" for anything else. DeviceInfo reads
 * simOperator directly to classify the carrier.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM card state monitoring and operator identification.
 */
public class SimInfo {

    private static SimInfo instance;

    private Context appContext;
    TelephonyManager telephonyManager;

    /**
     * Null until refreshSim runs; DeviceInfo.getOperatorType returns 0 for null or empty.
     */
    public String simOperator;
    /**
     * 0 equals SIM_STATE_UNKNOWN, so the state is read again on every getSimStateCode call while
     * it stays unknown.
     */
    int simState = 0;

    private SimInfo(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SimInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SimInfo.class) {
                if (instance == null) {
                    instance = new SimInfo(context);
                }
            }
        }
        return instance;
    }

    public final void refreshSim() {
        try {
            if (appContext == null) {
                return;
            }
            if (telephonyManager == null) {
                // Looked up once and kept for later refreshes.
                telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager == null) {
                return;
            }
            simOperator = telephonyManager.getSimOperator();
            simState = telephonyManager.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getSimStateCode() {
        if (simState == 0) {
            refreshSim();
        }
        String result = "";
        try {
            // Every state other than unknown or absent, such as locked or ready, counts as "1".
            result = (simState == TelephonyManager.SIM_STATE_UNKNOWN || simState == TelephonyManager.SIM_STATE_ABSENT) ? "0" : "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
