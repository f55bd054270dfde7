/*
 * Immutable value holding a network's SSID, its band and a tip flag, which getSSID serializes to
 * JSON.
 */
package com.valvirio.wifihelpernew;

public class WiFiNetworkNew {
    public WiFiNetworkNew(String ssid, boolean is5gHz, boolean ignore5gTip) {
        SSID = ssid;
        isNetwork5gHz = is5gHz;
        // The flag is inverted, so passing true gives false.
        need5gTip = !ignore5gTip;
    }

    public final String SSID;
    public final boolean isNetwork5gHz;
    public final boolean need5gTip;
}
