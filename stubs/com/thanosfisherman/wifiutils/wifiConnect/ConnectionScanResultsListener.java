package com.thanosfisherman.wifiutils.wifiConnect;

import android.net.wifi.ScanResult;

import java.util.List;

/** Part of the WifiUtils replacement: picks the scan result to connect to, or null for none. */
public interface ConnectionScanResultsListener {
    ScanResult onConnectWithScanResult(List<ScanResult> scanResults);
}
