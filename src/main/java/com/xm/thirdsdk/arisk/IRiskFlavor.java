/*
 * Declares a risk flavor's contract: device and app readings as JSON or strings, context-based
 * initialisation, start, stop, cell-info cache clearing and its package type.
 */
package com.xm.thirdsdk.arisk;

import android.content.Context;

import org.json.JSONObject;

public interface IRiskFlavor {
    int SDK_OUT = 0;
    int SDK_IN = 1;

    JSONObject getAppInfo();

    String isRoot();

    void initRiskSdk(Context context);

    String openPassword();

    String getBaseStation();

    String getDeviceRestartTime();

    void start();

    void stop();

    void clearCacheCellInfo();

    /**
     * @return 0 外部包  1 内部包
     */
    int getSdkType();
}
