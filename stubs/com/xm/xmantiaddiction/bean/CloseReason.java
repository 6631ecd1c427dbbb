// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): why the socket was closed.
package com.xm.xmantiaddiction.bean;

public enum CloseReason {
    IDLE, LOGOUT, ON_APP_BACKGROUND
}
