// Stand-in for the maker's SDK (com.xm, not served): its web-socket client; the anti-addiction socket is not served, so
// this does nothing and no socket is ever connected (state 0).
package com.xm.xmcommon.business.socket.manager;

import com.xm.xmcommon.business.socket.interfaces.IXMWebSocketListener;

import org.json.JSONObject;

public final class XMWebSocketManager {
    private static final XMWebSocketManager instance = new XMWebSocketManager();

    public static XMWebSocketManager getInstance() {
        return instance;
    }

    public void connectSocket(String tag, String url, IXMWebSocketListener listener) {
    }

    public void closeSocket(String tag) {
    }

    public void socketFlush(String tag, JSONObject message) {
    }

    public int getSocketState(String tag) {
        return 0;
    }
}
