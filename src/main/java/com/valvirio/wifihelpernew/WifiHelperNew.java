/*
 * Answers Wi-Fi queries as strings, using the context stored in UnityPluginNew, which must be set
 * first. getSSID returns a JSON object built from WiFiNetworkNew, or an empty string, and
 * getWiFiConnected returns "true" or "false".
 */
package com.valvirio.wifihelpernew;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import androidx.core.app.ActivityCompat;

import com.isupatches.android.wisefy.Wisefy;
import com.isupatches.android.wisefy.WisefyApi;

public class WifiHelperNew {
	public static String getSSID () {
		WisefyApi wisefyApi = new Wisefy.Brains(UnityPluginNew.currentContext).getSmarts();

		// Without location permission the SSID cannot be read
		if (ActivityCompat.checkSelfPermission(UnityPluginNew.currentContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		WifiInfo wifiInfo = wisefyApi.getCurrentNetwork().getData();
		// No Wi-Fi network is connected: the same empty string.
		if (wifiInfo == null) {
			return "";
		}
		// On API 21 and later, Wisefy supplies the band and need5gTip is false. On older versions
		// the band is reported as false and need5gTip is true.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			return UnityPluginNew.GetJson(new WiFiNetworkNew(wifiInfo.getSSID(), wisefyApi.isNetwork5gHz(wifiInfo), true));
		}
		else {
			return UnityPluginNew.GetJson(new WiFiNetworkNew(wifiInfo.getSSID(), false, false));
		}
	}

	public static String getWiFiConnected () {
		ConnectivityManager connectivityManager = (ConnectivityManager) UnityPluginNew.currentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// Only an active, connected network of Wi-Fi type yields "true". No active network, or a
		// mobile one, yields "false".
		return String.valueOf(activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
	}
}
