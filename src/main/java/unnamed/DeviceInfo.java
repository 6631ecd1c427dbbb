/*
 * Holds device and environment metadata in static fields and exposes it through static getters,
 * many of which delegate to singleton collectors. init stores the application context and a
 * feature bitmask. scheduleStart then runs startMonitors once on the executor; it registers
 * receivers and starts the collectors the mask selects, and fills the volume, keyguard, storage
 * and memory caches. stop removes the receiver registrations so a later scheduleStart can start
 * again. Volume and keyguard values expire after ten minutes and refresh in the background, while
 * empty storage and memory values are read again at most three times.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Static holder of lazily collected device/network metadata.
 * Monitors are started asynchronously after {@code scheduleStart()}.
 */
public final class DeviceInfo {

    /**
     * With a core size of 0 and an unbounded queue, a new thread starts only when none is alive,
     * so submitted tasks run one at a time and the idle thread exits after one second.
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(0, 2, 1000L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());

    static Context context;
    /**
     * Feature bitmask tested as 0x01 battery, 0x04 Wi-Fi, 0x10 cell location, 0x20 SIM and 0x40
     * signature hash; init's 0xB7 is 1011 0111 in binary, so 0x40 is clear and the signature step
     * is skipped.
     */
    static int flags;
    /**
     * True from scheduleStart until the queued start task runs; stop clears it, so a pending task
     * exits without starting.
     */
    static boolean scheduled;
    /**
     * Set at the end of startMonitors and cleared by stop; it makes scheduleStart and
     * startMonitors no-ops while monitors are running.
     */
    static boolean initialized;

    // Volume cache
    static String volumes = "";
    /**
     * Stays zero until the first read; getVolumes takes zero to mean never read and reads
     * synchronously.
     */
    private static long volumesTime;

    // Keyguard cache
    static String keyguardState = "null";
    /**
     * Same zero convention as volumesTime, used by getKeyguardState.
     */
    static long keyguardTime;

    // Storage cache
    private static String externalTotal = "";
    private static String dataTotal = "";

    // Retry counters and memory cache
    private static long storageRetries;
    private static String memTotal = "";
    private static long memRetries;

    // ===== Static identity (delegated to BuildInfo / SensorInfo) =====

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getBaseband() {
        return BuildInfo.getBasebandVersion();
    }

    public static String getOsVersion() {
        return BuildInfo.getOsVersionName();
    }

    public static String getAbi() {
        return BuildInfo.getPrimaryAbi();
    }

    public static String getSensorCount() {
        return SensorInfo.getInstance(context).sensorCount;
    }

    public static String getSensorList() {
        return SensorInfo.getInstance(context).sensorList;
    }

    // ===== Lifecycle =====

    private static synchronized void startMonitors() {
        // Cleared before the early return, so scheduleStart can queue another start if this run
        // does nothing.
        scheduled = false;
        if (context == null || initialized) return;
        int flags = DeviceInfo.flags;

        if ((flags & 0x01) != 0) {
            BatteryMonitor bm = BatteryMonitor.getInstance(context);
            // The registered flag keeps the battery receiver from being registered twice.
            if (!bm.registered) {
                bm.context.registerReceiver(bm.batteryReceiver, BatteryMonitor.createIntentFilter());
                bm.registered = true;
            }
        }
        if ((flags & 0x10) != 0) {
            // Runs only after this method returns, because the executor runs one task at a time
            // and this method is itself on it.
            executor.submit(new CellLocationTask());
        }
        if ((flags & 0x04) != 0) {
            WifiCollector wifi = WifiCollector.getInstance(context);
            wifi.refreshWifiInfo();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Listens for connectivity changes; stop unregisters this receiver under the same 0x04
            // bit.
            wifi.context.registerReceiver(wifi.connectivityReceiver, filter);
        }
        if ((flags & 0x20) != 0) {
            SimInfo.getInstance(context).refreshSim();
        }
        if ((flags & 0x40) != 0) {
            SignatureInfo si = SignatureInfo.getInstance(context);
            if (TextUtils.isEmpty(si.sha1)) {
                // SHA1 collected if flag set
                si.sha1 = SignatureInfo.getSignatureHash(si.appContext,
                        si.appContext.getPackageName(), "SHA1");
            }
        }

        // These steps run whatever the mask holds; the volume and keyguard reads are queued and
        // finish after this method returns.
        CpuInfo.loadCpuName();
        RootDetector.checkRoot();
        refreshVolumes();
        refreshKeyguard();

        if (StringParseUtils.isEmpty(externalTotal) || StringParseUtils.isEmpty(dataTotal)) {
            readStorageSizes();
        }
        if (StringParseUtils.isEmpty(memTotal)) {
            readMemTotal();
        }

        initialized = true;
    }

    // ===== Volume management =====

    private static void refreshVolumes() {
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                String v = readVolumes();
                if (!TextUtils.isEmpty(v)) {
                    volumes = v;
                }
                // The timestamp is updated even when the read was empty, so an empty result is
                // retried only after the next expiry.
                volumesTime = System.currentTimeMillis();
            }
        });
    }

    private static String readVolumes() {
        String result = "";
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Builds five comma-separated levels in the order voice call, system, ring, music,
            // alarm, e.g. "5,7,7,10,6"; if a read fails partway, the text built so far is
            // returned.
            result = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + ",";
            result = result + am.getStreamVolume(AudioManager.STREAM_SYSTEM) + ",";
            result = result + am.getStreamVolume(AudioManager.STREAM_RING) + ",";
            result = result + am.getStreamVolume(AudioManager.STREAM_MUSIC) + ",";
            result = result + am.getStreamVolume(AudioManager.STREAM_ALARM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // ===== Keyguard =====

    private static void refreshKeyguard() {
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                keyguardState = readKeyguardState();
                keyguardTime = System.currentTimeMillis();
            }
        });
    }

    private static String readKeyguardState() {
        // From API 16 isKeyguardSecure gives "1" or "0"; any failure gives the string "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                return km.isKeyguardSecure() ? "1" : "0";
            } catch (Exception e) {
                return "null";
            }
        }
        // Legacy fallback via reflection
        try {
            // Below API 16, asks LockPatternUtils through reflection whether the current user's
            // lock is secure.
            Class<?> userHandle = Class.forName("android.os.UserHandle");
            Method myUserId = userHandle.getMethod("myUserId");
            int userId = (Integer) myUserId.invoke(null);
            Class<?> lockUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockInstance = lockUtils.getConstructor(Context.class).newInstance(context);
            Method isSecure = lockUtils.getMethod("isSecure", Integer.TYPE);
            return ((Boolean) isSecure.invoke(lockInstance, userId)) ? "1" : "0";
        } catch (Exception e) {
            return "null";
        }
    }

    // ===== Storage =====

    private static void readStorageSizes() {
        File cache = Environment.getDataDirectory();
        if (cache != null) {
            // getTotalSpace is the partition's capacity in bytes, not its free space, stored as a
            // decimal string.
            dataTotal = String.valueOf(cache.getTotalSpace());
        }
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            externalTotal = String.valueOf(external.getTotalSpace());
        }
    }

    // ===== Memory =====

    private static void readMemTotal() {
        FileReader reader = null;
        BufferedReader br = null;
        try {
            reader = new FileReader("/proc/meminfo");
            br = new BufferedReader(reader, 8192);
            // Only the first line is read; splitting on whitespace and taking index 1 turns
            // "MemTotal:  3825128 kB" into "3825128", in kilobytes.
            String line = br.readLine();
            memTotal = line.split("\\s+")[1];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ===== Public scheduling API =====

    public static synchronized void scheduleStart() {
        // Does nothing while a start is pending or monitors are already running.
        if (scheduled || initialized) return;
        scheduled = true;
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                // stop may have cleared scheduled before this task runs, which cancels the start.
                if (!scheduled) return;
                startMonitors();
            }
        });
    }

    /**
     * Initialise with context but do NOT start monitors.
     */
    public static void init(Context ctx) {
        // Storing the application context means the statics never hold an Activity.
        context = ctx.getApplicationContext();
        ContextHolder.appContext = context;
        flags = 0xB7;
    }

    public static synchronized void stop() {
        scheduled = false;
        // Nothing is unregistered unless startMonitors completed.
        if (context == null || !initialized) return;
        int flags = DeviceInfo.flags;

        if ((flags & 0x01) != 0) {
            BatteryMonitor bm = BatteryMonitor.getInstance(context);
            if (bm.registered) {
                bm.context.unregisterReceiver(bm.batteryReceiver);
                bm.registered = false;
            }
        }
        if ((flags & 0x04) != 0) {
            WifiCollector wifi = WifiCollector.getInstance(context);
            wifi.context.unregisterReceiver(wifi.connectivityReceiver);
        }
        if ((flags & 0x20) != 0) {
            SimInfo.getInstance(context);
        }
        initialized = false;
    }

    // ===== Network / Battery / SIM / System settings =====

    public static String getWifiSsid() {
        return WifiCollector.getInstance(context).wifiSsid;
    }

    public static String getWifiBssid() {
        return WifiCollector.getInstance(context).wifiBssid;
    }

    public static String getWifiIp() {
        return WifiCollector.getInstance(context).wifiIp;
    }

    public static String getBatteryLevel() {
        return String.valueOf(BatteryMonitor.getInstance(context).level);
    }

    public static String getBatteryStatus() {
        return BatteryMonitor.statusText(BatteryMonitor.getInstance(context).status);
    }

    public static String getBatteryTemperature() {
        // Integer division by 10 drops the last digit, e.g. 315 becomes "31".
        return String.valueOf(BatteryMonitor.getInstance(context).temperature / 10);
    }

    public static String getBatteryHealth() {
        BatteryMonitor bm = BatteryMonitor.getInstance(context);
        // Health is read once and then served from healthCache while it stays non-empty.
        if (StringParseUtils.isEmpty(bm.healthCache)) {
            bm.healthCache = BatteryMonitor.readHealth(bm.context);
        }
        return bm.healthCache;
    }

    public static String getSimState() {
        return SimInfo.getInstance(context).getSimStateCode();
    }

    public static int getOperatorType() {
        String operator = SimInfo.getInstance(context).simOperator;
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        // Maps the operator code to a group: 46000, 46002, 46004 and 46007 give 1; 46001, 46006
        // and 46009 give 3; 46003, 46005 and 46011 give 2; any other non-empty code gives 99, and
        // an empty one gives 0.
        if (!operator.equals("46000") && !operator.equals("46002") && !operator.equals("46004") && !operator.equals("46007")) {
            if (!operator.equals("46001") && !operator.equals("46006") && !operator.equals("46009")) {
                return (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) ? 2 : 99;
            }
            return 3;
        }
        return 1;
    }

    public static String getAdbEnabled() {
        try {
            // Defaults to 0 when the setting is absent.
            int adb = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0);
            return adb > 0 ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getScreenBrightness() {
        int brightness = 0;
        try {
            // Without a default, a missing setting throws and 0 is returned.
            brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    public static String getVolumes() {
        long now = System.currentTimeMillis();
        // 600000 ms is ten minutes; between expiries the cached string is returned as is.
        if (now - volumesTime > 600000) {
            // expired: read now on first use, otherwise refresh asynchronously
            if (volumesTime == 0) {
                volumes = readVolumes();
            } else {
                refreshVolumes();
            }
        }
        return volumes;
    }

    public static int getScreenTimeout() {
        int timeout = 0;
        try {
            timeout = Settings.System.getInt(context.getContentResolver(), "screen_off_timeout");
        } catch (Exception e) {
        }
        // Converts milliseconds to seconds and reports anything above one day as 0, e.g. 30000
        // gives 30 and Integer.MAX_VALUE gives 2147483, then 0.
        int seconds = timeout / 1000;
        return seconds <= 86400 ? seconds : 0;
    }

    // ===== Cell info =====

    public static String getCellInfo() {
        CellTowerCollector.getInstance(context); // ensure init
        return CellTowerCollector.getCachedStationList();
    }

    public static void refreshCellInfo() {
        CellTowerCollector.getInstance(context);
        CellTowerCollector.clearCache();
    }

    public static String getRootState() {
        return RootDetector.getRootResult();
    }

    public static String getBootDate() {
        // Wall-clock time minus time since boot gives the boot instant, formatted as a date only
        // in the default time zone.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        Date date = new Date(bootTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getKeyguardState() {
        long now = System.currentTimeMillis();
        // Same ten-minute rule as getVolumes: a synchronous read the first time, a background
        // refresh afterwards.
        if (now - keyguardTime > 600000) {
            if (keyguardTime == 0) {
                keyguardState = readKeyguardState();
            } else {
                refreshKeyguard();
            }
        }
        return keyguardState;
    }

    public static String getExternalStorage() {
        // Each call while empty adds to the shared counter, so after three attempts the empty
        // value is returned without reading.
        if (StringParseUtils.isEmpty(externalTotal) && storageRetries < 3) {
            readStorageSizes();
            storageRetries++;
        }
        return externalTotal;
    }

    public static String getDataStorage() {
        if (StringParseUtils.isEmpty(dataTotal) && storageRetries < 3) {
            readStorageSizes();
            storageRetries++;
        }
        return dataTotal;
    }

    public static String getMemTotal() {
        // Gives up reading /proc/meminfo after three attempts that leave memTotal empty.
        if (StringParseUtils.isEmpty(memTotal) && memRetries < 3) {
            readMemTotal();
            memRetries++;
        }
        return memTotal;
    }

    public static String getCpuName() {
        return CpuInfo.getCpuName();
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getSerial() {
        return BuildInfo.getSerial(context);
    }
}
