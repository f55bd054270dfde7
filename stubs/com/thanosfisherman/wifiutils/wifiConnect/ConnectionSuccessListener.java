package com.thanosfisherman.wifiutils.wifiConnect;

/** Part of the WifiUtils replacement: the outcome of a connection. */
public interface ConnectionSuccessListener {
    void success();

    void failed(ConnectionErrorCode errorCode);
}
