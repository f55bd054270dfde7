/*
 * Immutable record of one Wi-Fi network's SSID, 5 GHz flag and frequency, as given by the caller.
 */
package com.valvirio.wifihelper;

public class WiFiNetwork {
    public final String SSID;
    public final boolean isNetwork5gHz;

    public final int frequency;

    public WiFiNetwork(String ssid, boolean is5gHz, int frequency){
        this.SSID = ssid;
        this.isNetwork5gHz = is5gHz;
        this.frequency = frequency;

    }
}
