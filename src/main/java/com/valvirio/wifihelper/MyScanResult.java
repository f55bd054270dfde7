/*
 * Holds the SSID read once from a WifiInfo when constructed.
 */
package com.valvirio.wifihelper;

import android.net.wifi.WifiInfo;

public class MyScanResult {
    // Network name.
    public String SSID;

    public MyScanResult(WifiInfo wifiInfo) {
        SSID = wifiInfo.getSSID();
    }


}
