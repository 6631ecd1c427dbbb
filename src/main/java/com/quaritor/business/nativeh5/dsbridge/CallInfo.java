/*
 * Entry in SHBridgeHelper's registration map, keyed by method name; both names stay null until set
 * and go into every payload sent for that method.
 */
package com.quaritor.business.nativeh5.dsbridge;

/**
 * 记录JS注册的callback和failCallback
 */
public class CallInfo {
    private String callback;
    private String failCallback;

    public String getCallback() {
        return callback;
    }

    public String getFailCallback() {
        return failCallback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setFailCallback(String failCallback) {
        this.failCallback = failCallback;
    }
}
