package com.quaritor;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quaritor.common.provider.GlobalProvider;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tinkerpatch.sdk.TinkerPatch;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;

import unnamed.RollBackCallback;
import unnamed.PatchResultCallback;
import unnamed.DynamicConfigCallback;
import unnamed.AppGlobals;
import unnamed.AppInfoUtils;
import unnamed.ProcessUtils;
import unnamed.AppInitializer;

/**
 * Tinker用于APP命令拦截的类，该类类似于一个Application，最终会调用你的真正的Application；
 */
public class BaseApplicationLike extends DefaultApplicationLike {


    public BaseApplicationLike(Application application, int tinkerFlags,
                               boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        XMJLibraryHelper.initEntry(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        Context context = application.getApplicationContext();
        String curProcessName = ProcessUtils.getProcessName(context);
        boolean isMainProcess = false;
        // The main process is the one whose name equals the package name; a null name counts as a
        // secondary process.
        if (curProcessName != null && curProcessName.equals(context.getPackageName())){
            isMainProcess = true;
        }
        if (isMainProcess){
            // The global context is set only in the main process, so other processes must not rely
            // on it.
            AppGlobals.context = context;
        }
        // "1" means the privacy policy was accepted. Until then no patch client is configured in
        // any process.
        boolean isCanUsePatch = "1".equals(GlobalProvider.queryValue(application, "key_agree_privacy_policy", "")); //判断隐私协议是否通过
        if (isCanUsePatch && context != null){
            TinkerPatch patch = TinkerPatch.init(this)
                    .reflectPatchLibrary()
                    .setPatchCondition("APK_CHANNEL", AppInfoUtils.getQid(context))
                    .setPatchCondition("FLAVOR", "lscompress")
                    .setPatchCondition("RELEASE_TIME", "2023-02-20-1806");
            // 去掉机型中的空格
            String device = XMParam.getDevice();
            String phoneModel = "";
            // A null device passes null as the condition, an all-whitespace one passes "", and
            // anything else has only space characters removed, for example "AB C D" becomes
            // "ABCD". Tabs and other whitespace are kept.
            if (device == null) {
                phoneModel = null;
            } else if (!"".equals(device.trim())) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < device.length(); i++) {
                    if (device.charAt(i) != ' ') {
                        builder.append(device.charAt(i));
                    }
                }
                phoneModel = builder.toString();
            }
            patch.setPatchCondition("PHONE_MODEL", phoneModel) //手机型号
                    .fetchPatchUpdate(true)
                    .setFetchPatchIntervalByHours(3)
                    .fetchDynamicConfig(new DynamicConfigCallback(), false)
                    .setFetchDynamicConfigIntervalByHours(-1)
                    .setAppChannel(AppInfoUtils.getQid(context))
                    .addIgnoreAppChannel("googleplay")
                    .setPatchRestartOnSrceenOff(false)
                    .setPatchResultCallback(new PatchResultCallback())
                    .setPatchRollbackOnScreenOff(true)
                    .setPatchRollBackCallback(new RollBackCallback());
        }
        // Patching above applies to every process, but the SDK initialisation below runs only in
        // the main process.
        if (!isMainProcess){ //主进程就行sdk初始化
            return;
        }
        AppInitializer.init(application);
    }
}
