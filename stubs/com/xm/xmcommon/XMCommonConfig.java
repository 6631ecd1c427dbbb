// Stand-in for the maker's common SDK (com.xm.xmcommon, not served): the settings AppInitializer hands to it.
package com.xm.xmcommon;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.concurrent.ExecutorService;

public final class XMCommonConfig {
    public String appTypeId;
    public String appQid;
    public String smallVer;
    public boolean test;
    public IXMCustomParams customParams;
    public ExecutorService executorService;

    public static final class Builder {
        private final XMCommonConfig config = new XMCommonConfig();

        public Builder setAppTypeId(String appTypeId) {
            config.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            config.appQid = appQid;
            return this;
        }

        public Builder setSmallVer(String smallVer) {
            config.smallVer = smallVer;
            return this;
        }

        public Builder setTest(boolean test) {
            config.test = test;
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            config.customParams = customParams;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            config.executorService = executorService;
            return this;
        }

        public XMCommonConfig build() {
            return config;
        }
    }
}
