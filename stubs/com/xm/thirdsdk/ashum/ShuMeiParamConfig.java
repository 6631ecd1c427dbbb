// Stand-in for the maker's SDK (com.xm, not served): ShuMei SDK settings; none are configured (the ShuMei
// service is not served), and the channel handed in is not kept.
package com.xm.thirdsdk.ashum;

public final class ShuMeiParamConfig {
    public String getOrganization() {
        return null;
    }

    public void setChannel(String channel) {
    }
}
