/*
 * Decides once per process whether the device appears rooted and keeps the answer as "1" or "0".
 * It checks, in order, whether `which su` prints anything, whether an su binary exists at one of
 * eight fixed paths, and whether the process list has a line starting with "root" whose last
 * column is su. The ps output is cached for a minute between checks, and any Throwable during
 * detection gives "0".
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Root detection with a cached result.
 */
public final class RootDetector {

    /**
     * Starts empty, so the first checkRoot probes; its "1" or "0" is then kept for the process.
     */
    private static String rootResult = "";
    /**
     * Cached ps lines; null means ps was never read or the last read failed, which forces a new
     * read.
     */
    private static List<String> psOutput;
    private static long lastPsTime;

    public static String getRootResult() {
        return rootResult;
    }

    public static synchronized void checkRoot() {
        // A non-empty result means a check already ran, so the probes run only once.
        if (!TextUtils.isEmpty(rootResult)) {
            return;
        }
        try {
            rootResult = isRooted() ? "1" : "0";
        } catch (Throwable e) {
            rootResult = "0";
        }
    }

    private static synchronized boolean isRooted() {
        if (hasWhichSu()) {
            return true;
        }
        String[] paths = {
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su"
        };
        boolean found = false;
        for (String path : paths) {
            if (new File(path).exists()) {
                found = true;
                break;
            }
        }
        if (found) {
            return true;
        }
        // Runs ps again only when nothing is cached or the cache is at least 60000 ms (one minute)
        // old.
        if (psOutput == null || System.currentTimeMillis() - lastPsTime >= 60000) {
            psOutput = listProcesses();
            lastPsTime = System.currentTimeMillis();
        }
        List<String> ps = psOutput;
        if (ps != null && !ps.isEmpty()) {
            for (String line : ps) {
                // Matches lines whose first four characters are "root", then takes the text after
                // the last space as the command name.
                if (!TextUtils.isEmpty(line) && (!TextUtils.isEmpty(line) &&
                        line.length() >= 4 && line.charAt(3) == 't' &&
                        line.charAt(0) == 'r' && line.charAt(2) == 'o' && line.charAt(1) == 'o')) {
                    String suInfo = line.substring(line.lastIndexOf(" ") + 1, line.length());
                    // Accepts names of two or three characters that start with "su", so "su"
                    // passes and "sudo" is rejected by the length limit.
                    if (suInfo.length() <= 3 && (!TextUtils.isEmpty(suInfo) &&
                            suInfo.length() >= 2 && suInfo.charAt(1) == 'u' && suInfo.charAt(0) == 's')) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean hasWhichSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            // Any line of output counts as found; which prints nothing when su is not on the PATH.
            String output = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            return output != null;
        } catch (Throwable e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static List<String> listProcesses() {
        BufferedReader reader = null;
        Process process = null;
        List<String> result = new ArrayList<>();
        try {
            process = Runtime.getRuntime().exec("ps");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Each line is added before the limit check, so up to 1001 lines are kept.
            int lineCount = 0;
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    result.add(line);
                }
                if (line == null || lineCount >= 1000) {
                    break;
                }
                lineCount++;
            }
            reader.close();
        } catch (Exception e) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // A failed read returns null, which isRooted treats as no evidence and which makes its
            // next call run ps again.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
