// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): a message from the anti-addiction
// socket; nothing reads its fields, so the setters keep nothing.
package com.xm.xmantiaddiction.bean;

public final class AntiAddictionMsg {
    public void setStatus(String status) {
    }

    public void setOverTime(String overTime) {
    }

    public void setTotalTime(long totalTime) {
    }

    public void setOnlineTime(long onlineTime) {
    }

    public void setMsg(String msg) {
    }
}
