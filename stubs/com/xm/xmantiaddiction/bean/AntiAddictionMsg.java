// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): a message from the anti-addiction socket.
package com.xm.xmantiaddiction.bean;

public final class AntiAddictionMsg {
    private String status;
    private String overTime;
    private long totalTime;
    private long onlineTime;
    private String msg;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
