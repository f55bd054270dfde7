/*
 * Checks WifiHelper.scanWifi and BindToWifi. Scan results are set on Robolectric's WifiManager and
 * the callback results in heard are compared after the main looper runs. BindToWifi's request is
 * read back from RecordingConnectivityManager, and its waiting callback is fired by hand with a
 * Network made by ShadowNetwork.
 */
package com.valvirio.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetwork;

import java.util.Collections;

/** Jobs 6 and 7: binding the process to a network, and scanning. */
@Config(shadows = RecordingConnectivityManager.class)
public class ScanAndBindTest extends PluginTest {
    private void inRange(String ssid) {
        // Only the SSID is set, which is all the assertions look at.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        shadowOf(wifiManager()).setScanResults(Collections.singletonList(result));
    }

    @Test
    public void aStartedScanIsAnsweredByTheBroadcast() {
        inRange("Cafe");
        new WifiHelper().scanWifi(callback);
        // A started scan reports nothing until the scan-results broadcast is delivered on the main
        // looper.
        assertTrue(heard.isEmpty());
        idle();
        assertEquals(1, heard.size());
        // Only the start is compared because more JSON fields follow the SSID; the entry itself is
        // the failure message.
        assertTrue(heard.get(0), heard.get(0).startsWith("onSuccess [{\"SSID\":\"Cafe\""));
    }

    @Test
    public void aScanThatFailsToStartReportsTheOldResultsAsAnError() {
        inRange("Old");
        // startScan now returns false, and the earlier results are expected to be reported as an
        // error straight away, with no idle.
        shadowOf(wifiManager()).setStartScanSucceeds(false);
        new WifiHelper().scanWifi(callback);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("onError [{\"SSID\":\"Old\""));
    }

    @Test
    public void noNetworkInRangeGivesAnEmptyList() {
        shadowOf(wifiManager()).setScanResults(Collections.emptyList());
        new WifiHelper().scanWifi(callback);
        // The broadcast is sent explicitly; with no network in range the result is an empty JSON
        // array.
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals(Collections.singletonList("onSuccess []"), heard);
    }

    @Test
    public void bindToWifiBindsTheProcessOnceTheNetworkIsAvailable() {
        ConnectivityManager manager = connectivityManager();
        // The lower-case type "wifi" asks for a Wi-Fi transport.
        new WifiHelper().BindToWifi("wifi", callback);
        RecordingConnectivityManager shadow = Shadow.extract(manager);
        assertTrue(shadow.lastRequest.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        Network network = ShadowNetwork.newInstance(7);
        shadow.getNetworkCallbacks().iterator().next().onAvailable(network);
        assertEquals(Collections.singletonList("onSuccess bindProcessToNetwork: true"), heard);
        assertSame(network, manager.getBoundNetworkForProcess());
        // Once bound, the callback is expected to be unregistered.
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
    }

    @Test
    public void anyOtherTypeAsksForCellular() {
        // "WiFi" does not count as "wifi", so the comparison is case-sensitive and any other text
        // asks for cellular.
        new WifiHelper().BindToWifi("WiFi", callback);
        RecordingConnectivityManager shadow = Shadow.extract(connectivityManager());
        assertTrue(shadow.lastRequest.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertFalse(shadow.lastRequest.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    @Test
    public void aRefusedRequestIsReportedAsAnError() {
        RecordingConnectivityManager shadow = Shadow.extract(connectivityManager());
        shadow.refuse = true;
        new WifiHelper().BindToWifi("wifi", callback);
        // The exception message from the refused request becomes the error text.
        assertEquals(Collections.singletonList("onError CHANGE_NETWORK_STATE is not granted"), heard);
    }
}
