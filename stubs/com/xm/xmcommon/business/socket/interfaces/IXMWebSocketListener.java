// Stand-in for the maker's SDK (com.xm, not served): web-socket listener.
package com.xm.xmcommon.business.socket.interfaces;

public interface IXMWebSocketListener {
    void onOpen();

    void onMessage(String message);

    void onClosed();

    void onFailure();
}
