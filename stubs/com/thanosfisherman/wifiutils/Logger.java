package com.thanosfisherman.wifiutils;

/** Part of the WifiUtils replacement: where its log lines go once forwardLog is called. */
public interface Logger {
    void log(int priority, String tag, String message);
}
