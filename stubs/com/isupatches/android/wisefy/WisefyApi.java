package com.isupatches.android.wisefy;

import android.net.wifi.WifiInfo;

/** Part of the Wisefy 5 replacement: the calls this project makes. */
public interface WisefyApi {
    CurrentNetworkResult getCurrentNetwork();

    boolean isNetwork5gHz(WifiInfo wifiInfo);

    /** The network the device is connected to, as the WifiManager reports it; null data when none. */
    final class CurrentNetworkResult {
        private final WifiInfo data;

        CurrentNetworkResult(WifiInfo data) {
            this.data = data;
        }

        public WifiInfo getData() {
            return data;
        }
    }
}
