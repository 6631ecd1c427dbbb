package com.quaritor;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.quaritor.BaseApplicationLike",
                "com.quaritor.BaseTinkerLoader", false);
    }

    /**
     * 系统字体缩放不为1时，恢复为默认配置
     */
    @Override
    public Resources getResources() {
        try {
            Resources resources = super.getResources();

            // Resets the configuration to defaults whenever font scale is not 1, so text sizes
            // ignore the system font-size setting.
            if (resources.getConfiguration().fontScale != 1) {
                Configuration configuration = new Configuration();
                configuration.setToDefaults();
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return resources;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; returns the resources without the font-scale reset.
        return super.getResources();
    }
}
