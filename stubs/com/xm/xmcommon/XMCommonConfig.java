// Stand-in for the maker's common SDK (com.xm.xmcommon, not served): the settings AppInitializer hands to it.
// It keeps what the stand-ins read (app type id, user parameters); channel, small version, test flag and executor
// are accepted and not kept.
package com.xm.xmcommon;

import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.concurrent.ExecutorService;

public final class XMCommonConfig {
    public String appTypeId;
    public IXMCustomParams customParams;

    public static final class Builder {
        private final XMCommonConfig config = new XMCommonConfig();

        public Builder setAppTypeId(String appTypeId) {
            config.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            return this;
        }

        public Builder setSmallVer(String smallVer) {
            return this;
        }

        public Builder setTest(boolean test) {
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            config.customParams = customParams;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            return this;
        }

        public XMCommonConfig build() {
            return config;
        }
    }
}
