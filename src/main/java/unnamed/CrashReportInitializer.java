/*
 * Configures and starts the Bugly crash reporter, tagging reports with a channel, a fixed version
 * string, device id and model, and turning on ANR trace capture.
 */
package unnamed;

import android.content.Context;

import com.quaritor.lscompress.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xmcommon.XMParam;

public final class CrashReportInitializer {

    /**
     * Synchronized so concurrent callers initialise one at a time; every call builds a fresh
     * strategy and initialises again.
     */
    public synchronized static void init(final Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppInfoUtils.getQid(context));
        strategy.setAppVersion("1.0.1_sj_2");
        strategy.setDeviceID(XMParam.getDeviceId());
        strategy.setDeviceModel(XMParam.getDevice());
        strategy.setEnableCatchAnrTrace(true);
        // Passes the app id read from a string resource and false for the debug flag.
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.b0), false, strategy);
    }

}
