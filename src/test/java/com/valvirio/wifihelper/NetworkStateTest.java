/*
 * Sets the active NetworkInfo and the WifiInfo in Robolectric's services, then checks the strings
 * that WifiHelper and WifiHelperNew return for network type, Wi-Fi connection and SSID, plus the
 * lookup of a saved SSID by network id. Each assertion reads the state set just before it, so
 * state calls and checks alternate within a test.
 */
package com.valvirio.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.valvirio.wifihelpernew.WifiHelperNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 2 to 5 and 16: what the phone is connected to. */
public class NetworkStateTest extends PluginTest {
    /**
     * The connected flag sets both the detailed state and isConnected; the network is always
     * marked available.
     */
    private void activeNetwork(int type, int subtype, boolean connected) {
        shadowOf(connectivityManager()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, subtype, true, connected));
    }

    @Test
    public void networkTypeNamesTheTransportAndMobileGeneration() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        // The result reads as type name plus generation in parentheses; Wi-Fi has no generation,
        // so the parentheses are empty.
        assertEquals("TYPE_WIFI()", WifiHelper.getNetworkType());
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals("TYPE_MOBILE(4G)", WifiHelper.getNetworkType());
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true);
        // An unknown mobile subtype gives "?" as the generation.
        assertEquals("TYPE_MOBILE(?)", WifiHelper.getNetworkType());
        activeNetwork(ConnectivityManager.TYPE_ETHERNET, 0, true);
        // A connected type other than Wi-Fi or mobile is reported as "none()".
        assertEquals("none()", WifiHelper.getNetworkType());
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        // A disconnected network gives "NotConnected" whatever its type.
        assertEquals("NotConnected", WifiHelper.getNetworkType());
    }

    @Test
    public void wifiConnectedOnBothApis() {
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals("true", WifiHelper.getWiFiConnected());
        assertEquals("true", WifiHelperNew.getWiFiConnected());
        // Cellular counts as not on Wi-Fi even on an NR (5G) subtype.
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true);
        assertEquals("false", WifiHelper.getWiFiConnected());
        assertEquals("false", WifiHelperNew.getWiFiConnected());
        activeNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals("false", WifiHelper.getWiFiConnected());
        assertEquals("false", WifiHelperNew.getWiFiConnected());
    }

    @Test
    public void ssidNeedsLocationPermissionOnBothApis() {
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setSSID("Home");
        shadowOf(connected).setNetworkId(1);
        shadowOf(connected).setFrequency(5180);
        shadowOf(wifiManager()).setConnectionInfo(connected);
        // Without location permission both helpers return an empty string, even though a
        // connection is set.
        assertEquals("", WifiHelper.getSSID());
        assertEquals("", WifiHelperNew.getSSID());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both return JSON with the SSID as WifiInfo gives it, quoted and escaped, and
        // isNetwork5gHz true for 5180 MHz; the old helper adds the frequency, the new one
        // need5gTip false.
        assertEquals("{\"SSID\":\"\\\"Home\\\"\",\"isNetwork5gHz\":true,\"frequency\":5180}", WifiHelper.getSSID());
        assertEquals("{\"SSID\":\"\\\"Home\\\"\",\"isNetwork5gHz\":true,\"need5gTip\":false}", WifiHelperNew.getSSID());
    }

    @Test
    public void ssidIsEmptyWhenNoWifiNetworkIsConnected() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi is switched off and no connection info is set.
        wifiManager().setWifiEnabled(false);
        assertEquals("", WifiHelper.getSSID());
        // The old helper's getSSID is expected to have switched Wi-Fi back on while returning an
        // empty string.
        assertTrue(wifiManager().isWifiEnabled());
        assertEquals("", WifiHelperNew.getSSID());
    }

    @Test
    public void savedSsidIsFoundByTheConnectedNetworkId() {
        WifiManager manager = wifiManager();
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        manager.addNetwork(home);
        // addNetwork returns the new id, so Office's id differs from Home's and the lookup must
        // match by id, not by position.
        int officeId = manager.addNetwork(office);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(officeId);
        assertEquals("\"Office\"", WifiHelper.findSSIDForWifiInfo(manager, info));
        // An id that no saved network has gives null.
        shadowOf(info).setNetworkId(officeId + 100);
        assertNull(WifiHelper.findSSIDForWifiInfo(manager, info));
    }
}
