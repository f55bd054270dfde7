/*
 * Checks whether the device supports Wi-Fi Easy Connect and, if it does, opens the system screen
 * that processes an Easy Connect URI, returning the check's result to Unity as a string.
 */
package com.valvirio.wifihelper;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class TestWiFi {
    public static String ShareWiFi(){
        WifiManager manager = (WifiManager) UnityPlugin.currentContext.getSystemService(Context.WIFI_SERVICE);


        // Needs API 29. Without Easy Connect support nothing launches and "false" is returned.
        boolean supported = manager.isEasyConnectSupported();
        if (supported)
        {
            Intent intent = new Intent(Settings.ACTION_PROCESS_WIFI_EASY_CONNECT_URI);
            // Request code 5000 identifies this launch when its result comes back to the
            // activity's onActivityResult.
            UnityPlugin.activity.startActivityForResult(intent, 5000);

        }
        return String.valueOf(supported);
    }
}
