/*
 * Connects to a Wi-Fi access point through the WifiUtils library, using the shared Unity context,
 * and reports the outcome through a PluginCallback. One success listener is built first and used
 * by both branches, so success and failure always reach the callback the same way. Open networks
 * are joined by picking a matching scan result, and any other security type is joined by SSID and
 * password. Both branches time out after 40000 ms, which is 40 seconds.
 */
package com.valvirio.wifihelper.AndroidHelpers;

import android.net.wifi.ScanResult;

import com.valvirio.wifihelper.PluginCallback;
import com.valvirio.wifihelper.UnityPlugin;
import com.thanosfisherman.wifiutils.WifiConnectorBuilder;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionScanResultsListener;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.List;

public class AndroidQHelper {
    public static void connectToAP(String ssid, String password, String securityType, PluginCallback callback){
        WifiConnectorBuilder.WifiUtilsBuilder wifi = WifiUtils.withContext(UnityPlugin.currentContext);
        // Failures pass the library's error code to the callback as text, so the caller sees the
        // specific reason.
        ConnectionSuccessListener wifiSuccessListener = new ConnectionSuccessListener() {
            @Override
            public void success() {
                callback.onSuccess("Wifi Change happen");
            }
            @Override
            public void failed(ConnectionErrorCode errorCode) {
                callback.onError(errorCode.toString());
            }
        };
        // Only the exact string "open" takes the scan-result path; every other value, including
        // "wep", goes to connectWith with the password.
        if(securityType.equals("open"))
            wifi.connectWithScanResult("", new ConnectionScanResultsListener() {
                @Override
                public ScanResult onConnectWithScanResult(List<ScanResult> scanResults) {
                    // Returns the first scan result whose SSID equals the requested one; if
                    // several access points share the SSID, the earliest in the list wins.
                    for (ScanResult sr : scanResults){
                        if (sr.SSID.equals(ssid)) {
                            return sr;
                        }
                    }
                    // No matching SSID among the scan results gives null here.
                    return null;
                }
            }).setTimeout(40000).onConnectionResult(wifiSuccessListener).start();
        else
            wifi.connectWith(ssid,password)
                    .setTimeout(40000)
                    .onConnectionResult(wifiSuccessListener)
                    .start();
    }
}
