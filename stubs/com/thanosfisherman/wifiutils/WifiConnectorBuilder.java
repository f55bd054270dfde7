/*
 * Declares only the builder calls this project makes, not the whole WifiUtils builder.
 */
package com.thanosfisherman.wifiutils;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionScanResultsListener;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

/** Part of the WifiUtils replacement: a connection that is set up, then started. */
public interface WifiConnectorBuilder {
    WifiConnectorBuilder setTimeout(long timeoutMillis);

    WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener);

    void start();

    interface WifiUtilsBuilder {
        WifiConnectorBuilder connectWith(String ssid, String password);

        WifiConnectorBuilder connectWith(String ssid, String password, TypeEnum type);

        WifiConnectorBuilder connectWithScanResult(String password, ConnectionScanResultsListener listener);
    }
}
