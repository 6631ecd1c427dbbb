package com.quaritor;

import android.content.Intent;

import com.quaritor.common.provider.GlobalProvider;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;

/**
 *判断隐私协议状态，未同意时不加载补丁
 */
public class BaseTinkerLoader extends TinkerLoader {
    @Override
    public Intent tryLoad(TinkerApplication app) {
        // Without the "1" consent flag an empty Intent is returned instead of calling the parent
        // loader, so no patch is loaded.
        if (!"1".equals(GlobalProvider.queryValue(app,"key_agree_privacy_policy",""))) {
            return new Intent();
        }
        return super.tryLoad(app);
    }
}
