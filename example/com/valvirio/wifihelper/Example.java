/*
 * Sets up a simulated phone that is on Wi-Fi with location permission granted, hands one activity
 * to both the old and the new plug-in initializers, then calls the status getters of WifiHelper,
 * WifiHelperNew and Utils and prints each result as "call: result". The phone state is set before
 * any getter runs, because the getters read the ConnectivityManager and WifiManager that the setup
 * fills. scanWifi answers through a callback rather than a return value, so the main looper is
 * idled at the end to let that answer print.
 */
package com.valvirio.wifihelper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.valvirio.wifihelpernew.UnityPluginNew;
import com.valvirio.wifihelpernew.WifiHelperNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/**
 * Plays Unity's part: starts the game's activity, hands it to the plug-in and makes the calls a
 * game makes, printing each result. Robolectric stands in for the phone. Run: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it is a live Context for
        // the services and initializers below.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        phoneOnWifiWithOneNetworkInRange(activity);

        // Both plug-in generations get the same activity, once as their context and once as their
        // activity.
        UnityPlugin.initializeContext(activity);
        UnityPlugin.initializeActivity(activity);
        UnityPluginNew.initializeContext(activity);
        UnityPluginNew.initializeActivity(activity);

        print("WifiHelper.getNetworkType", WifiHelper.getNetworkType());
        print("WifiHelper.getWiFiConnected", WifiHelper.getWiFiConnected());
        print("WifiHelper.getSSID", WifiHelper.getSSID());
        print("WifiHelperNew.getSSID", WifiHelperNew.getSSID());
        print("WifiHelperNew.getWiFiConnected", WifiHelperNew.getWiFiConnected());
        print("Utils.GetSdkInt", Utils.GetSdkInt());
        // GetTargetSdkVersion returns an int, unlike the string getters, so it is converted before
        // printing.
        print("Utils.GetTargetSdkVersion", String.valueOf(Utils.GetTargetSdkVersion()));
        new WifiHelper().scanWifi(new PluginCallback() {
            @Override
            public void onSuccess(String result) {
                print("scanWifi onSuccess", result);
            }

            @Override
            public void onError(String error) {
                print("scanWifi onError", error);
            }
        });
        // The scan result is delivered by main-looper work; without this idle the onSuccess or
        // onError line would never print before the test returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's state: location allowed, connected to a 5 GHz network, one network in range. */
    private static void phoneOnWifiWithOneNetworkInRange(Context context) {
        // Coarse location is granted because getSSID returns an empty string without it.
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype, available and connected: a
        // connected Wi-Fi network with subtype 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("HomeWiFi");
        shadowOf(connected).setNetworkId(1);
        // 5180 MHz makes getSSID report isNetwork5gHz as true.
        shadowOf(connected).setFrequency(5180);
        shadowOf(wifiManager).setConnectionInfo(connected);
        ScanResult inRange = new ScanResult();
        inRange.SSID = "CafeWiFi";
        inRange.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // 2437 MHz puts the network in range on the 2.4 GHz band, in contrast to the 5 GHz
        // connected one.
        inRange.frequency = 2437;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(inRange));
    }

    private static void print(String call, String result) {
        System.out.println(call + ": " + result);
    }
}
