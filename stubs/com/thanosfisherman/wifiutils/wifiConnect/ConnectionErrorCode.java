package com.thanosfisherman.wifiutils.wifiConnect;

/** Part of the WifiUtils replacement: why a connection failed. */
public enum ConnectionErrorCode {
    NETWORK_NOT_FOUND,
    NETWORK_UNAVAILABLE,
    TIMEOUT
}
