/*
 * Builds, once per process, a summary of the device's sensors. Each sensor becomes a "type|vendor"
 * entry; the entries are deduplicated and sorted, then joined with "@#@" and counted. The
 * singleton computes both strings in its constructor, so they reflect the moment of the first
 * getInstance call. On API 19 and below, or on failure, both stay empty.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Collects all available sensor types and vendors on the device.
 */
public class SensorInfo {

    private static SensorInfo instance;

    public String sensorList = "";
    public String sensorCount = "";

    private SensorInfo(Context context) {
        loadSensors(context);
    }

    /**
     * Only the context of the first caller is used; later contexts are ignored.
     */
    public static SensorInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SensorInfo.class) {
                if (instance == null) {
                    instance = new SensorInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void loadSensors(Context context) {
        try {
            // getStringType exists from API 20, hence the > 19 check.
            if (Build.VERSION.SDK_INT > 19) {
                SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sm != null) {
                    List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
                    if (sensors != null) {
                        TreeSet<String> sensorSet = new TreeSet<>();
                        Iterator<Sensor> iter = sensors.iterator();
                        Sensor sensor;
                        while (iter.hasNext()) {
                            sensor = iter.next();
                            String type = sensor.getStringType();
                            if (type != null && type.startsWith("android.sensor.")) {
                                // Strips the 15-character "android.sensor." prefix, e.g.
                                // "android.sensor.accelerometer" becomes "accelerometer".
                                type = type.substring(15);
                            }
                            // Identical type and vendor pairs collapse in the set, so the count is
                            // of distinct pairs rather than sensors.
                            sensorSet.add(type + "|" + sensor.getVendor());
                        }
                        if (!sensorSet.isEmpty()) {
                            StringBuffer sb = new StringBuffer();
                            Iterator<String> iter2 = sensorSet.iterator();
                            while (iter2.hasNext()) {
                                if (sb.length() > 0) {
                                    // The separator goes only between entries, never before the
                                    // first.
                                    sb.append("@#@");
                                }
                                sb.append(iter2.next());
                            }
                            sensorCount = String.valueOf(sensorSet.size());
                            sensorList = sb.toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
