// Stand-in for the maker's SDK (com.xm, not served): ShuMei SDK settings.
package com.xm.thirdsdk.ashum;

public final class ShuMeiParamConfig {
    private String organization;
    private String channel;

    public String getOrganization() {
        return organization;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
