/*
 * Exercises WifiHelper's connectToAP, connectToSavedWiFi and ConnectToAPNew against Robolectric's
 * Wi-Fi and connectivity services, recording every callback result in heard. At the default target
 * SDK each connect call is expected to send a WifiNetworkSpecifier through requestNetwork, which
 * RecordingConnectivityManager keeps. The tests then read that request back and fire onAvailable
 * or onUnavailable on the waiting callback by hand. With the target SDK lowered to P the network
 * is instead expected to be saved as a WifiConfiguration and connected, so those tests idle the
 * main looper and then inspect the saved configurations.
 */
package com.valvirio.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 8, 9 and 10: connecting, through WifiUtils on Q and later, else through WiseFy. */
@Config(shadows = RecordingConnectivityManager.class)
public class ConnectTest extends PluginTest {
    /** Test-only shadow: networks that another app saved cannot be removed. */
    @Implements(WifiManager.class)
    public static class KeepingWifiManager extends ShadowWifiManager {
        /**
         * Only the test that names this shadow in its Config gets it; there every removal fails,
         * so a saved network stays saved.
         */
        @Implementation
        @Override
        protected boolean removeNetwork(int networkId) {
            return false;
        }
    }

    /**
     * The single callback entry that one successful connection produces.
     */
    private static final List<String> CONNECTED = Collections.singletonList("onSuccess Wifi Change happen");

    private RecordingConnectivityManager connectivity() {
        // Shadow.extract gives RecordingConnectivityManager only because this class's Config
        // installs that shadow; with the standard shadow the cast would fail.
        return Shadow.extract(connectivityManager());
    }

    private WifiNetworkSpecifier requested() {
        // lastRequest is null until a connect call has reached requestNetwork, so this is only
        // read after one.
        return (WifiNetworkSpecifier) connectivity().lastRequest.getNetworkSpecifier();
    }

    private void networkBecomesAvailable() {
        // Each test registers one callback, so the first one is the request made by the connect
        // call.
        ConnectivityManager.NetworkCallback waiting = connectivity().getNetworkCallbacks().iterator().next();
        // Network id 9 lets the open-network test check that the process was bound to this exact
        // network.
        waiting.onAvailable(ShadowNetwork.newInstance(9));
    }

    private void targetSdk(int level) {
        // The package info is edited in place, so any later read of targetSdkVersion during the
        // test sees the new level.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.targetSdkVersion = level;
    }

    private WifiConfiguration saved(String ssid) {
        for (WifiConfiguration config : wifiManager().getConfiguredNetworks()) {
            // Saved SSIDs are kept in double quotes, so "Cafe" matches a configuration whose SSID
            // is "\"Cafe\"".
            if (config.SSID.equals("\"" + ssid + "\"")) {
                return config;
            }
        }
        return null;
    }

    private void save(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        wifiManager().addNetwork(config);
    }

    @Test
    public void anOpenNetworkIsPickedFromTheScanResults() {
        ScanResult other = new ScanResult();
        other.SSID = "Other";
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        shadowOf(wifiManager()).setScanResults(Arrays.asList(other, cafe));
        // An empty password with type "open" is expected to pick the network from the scan
        // results, here the second of two.
        new WifiHelper().connectToAP("Cafe", "", "open", callback);
        assertEquals("Cafe", requested().ssidPatternMatcher.getPath());
        // An open network's request carries no pre-shared key.
        assertNull(requested().wifiConfiguration.preSharedKey);
        networkBecomesAvailable();
        assertEquals(CONNECTED, heard);
        // After onAvailable the process is expected to be bound to the network with id 9.
        assertEquals(9, connectivityManager().getBoundNetworkForProcess().getNetId());
    }

    @Test
    public void anOpenNetworkOutOfRangeIsNotFound() {
        shadowOf(wifiManager()).setScanResults(Collections.emptyList());
        new WifiHelper().connectToAP("Cafe", "", "open", callback);
        // With no scan result named Cafe, the error is reported straight away, without the network
        // becoming available.
        assertEquals(Collections.singletonList("onError NETWORK_NOT_FOUND"), heard);
    }

    @Test
    public void aSecuredNetworkIsRequestedWithItsPassword() {
        new WifiHelper().connectToAP("Home", "password1", "wpa2", callback);
        assertEquals("Home", requested().ssidPatternMatcher.getPath());
        // The password is expected to be stored in double quotes, as WifiConfiguration keys are.
        assertEquals("\"password1\"", requested().wifiConfiguration.preSharedKey);
        networkBecomesAvailable();
        assertEquals(CONNECTED, heard);
    }

    @Test
    public void aNetworkThatDoesNotComeWithinTheTimeoutFails() {
        new WifiHelper().connectToAP("Home", "password1", "wpa2", callback);
        // The timeout is 40 seconds: after 39 nothing has been reported, after one more second
        // TIMEOUT is, and the network callback is unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("onError TIMEOUT"), heard);
        assertTrue(connectivity().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void belowTargetQAnOpenNetworkIsSavedThenConnected() {
        // P is below Q, which switches connectToAP to saving the network and then connecting to
        // it.
        targetSdk(Build.VERSION_CODES.P);
        new WifiHelper().connectToAP("Cafe", "", "open", callback);
        // The connection check runs as main-looper work, so nothing is reported until the looper
        // runs.
        idle();
        assertTrue(saved("Cafe").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(CONNECTED, heard);
        // The test expects the connection info to report the quoted SSID of the network just
        // saved.
        assertEquals("\"Cafe\"", wifiManager().getConnectionInfo().getSSID());
    }

    @Test
    public void belowTargetQSecuredNetworksAreSavedWithTheirKeys() {
        targetSdk(Build.VERSION_CODES.P);
        new WifiHelper().connectToAP("Home", "password1", "wpa2", callback);
        idle();
        new WifiHelper().connectToAP("Old", "abcde", "wep", callback);
        idle();
        assertEquals("\"password1\"", saved("Home").preSharedKey);
        // A WEP key is expected in slot 0 and in double quotes; a WPA2 key in preSharedKey.
        assertEquals("\"abcde\"", saved("Old").wepKeys[0]);
        assertEquals(Arrays.asList("onSuccess Wifi Change happen", "onSuccess Wifi Change happen"), heard);
    }

    @Test
    @Config(shadows = KeepingWifiManager.class)
    public void aNetworkSavedElsewhereIsConnectedAfterTheAlreadySavedCode() {
        targetSdk(Build.VERSION_CODES.P);
        // Home is saved before the call and the shadow refuses removal, so adding it again meets
        // an SSID that is already saved; the connection is still expected to succeed.
        save("Home");
        new WifiHelper().connectToAP("Home", "password1", "wpa2", callback);
        idle();
        assertEquals(CONNECTED, heard);
    }

    @Test
    public void aSavedNetworkIsConnectedAndAnUnknownOneIsNotFound() {
        save("Home");
        new WifiHelper().connectToSavedWiFi("Home", callback);
        idle();
        // An unknown SSID is reported at once, with no idle needed, while Home connects once the
        // looper runs.
        new WifiHelper().connectToSavedWiFi("Nowhere", callback);
        assertEquals(Arrays.asList("onSuccess Wifi Change happen", "onError networkNotFoundToConnectTo"), heard);
    }

    @Test
    public void connectToAPNewConnectsThroughWifiUtils() {
        new WifiHelper().ConnectToAPNew("Cafe", "", "open", callback);
        assertNull(requested().wifiConfiguration.preSharedKey);
        networkBecomesAvailable();
        assertEquals(CONNECTED, heard);
    }

    @Test
    public void connectToAPNewShowsAFailureInAToast() {
        new WifiHelper().ConnectToAPNew("Home", "password1", "wpa2", callback);
        assertEquals("\"password1\"", requested().wifiConfiguration.preSharedKey);
        // onUnavailable on the waiting callback drives the failure path, which reports an error
        // and shows a toast.
        connectivity().getNetworkCallbacks().iterator().next().onUnavailable();
        assertEquals(Collections.singletonList("onError failureConnectingToNetwork"), heard);
        assertEquals("NETWORK_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
    }
}
