/*
 * Only the calls this project makes exist here; each goes straight to WifiManager, with no
 * parameter or permission checks before it.
 */
package com.isupatches.wisefy;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.isupatches.wisefy.callbacks.AddNetworkCallbacks;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.RemoveNetworkCallbacks;

/**
 * Replacement for the WiseFy 4 library, which no registry serves: the members this project calls,
 * done through Android's WifiManager. A connection is awaited on the main looper.
 */
public class WiseFy {
    /** The code given to wisefyFailure when the SSID is already saved. */
    public static final int NETWORK_ALREADY_CONFIGURED = -1002;
    private static final int CONNECTION_CHECK_MILLIS = 500;

    private final WifiManager wifiManager;
    private final boolean logging;

    private WiseFy(Context context, boolean logging) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.logging = logging;
    }

    public static class Brains {
        private final Context context;
        private boolean logging;

        public Brains(Context context) {
            this.context = context;
        }

        public Brains logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public WiseFy getSmarts() {
            return new WiseFy(context, logging);
        }
    }

    /** The network the device is connected to, or null when it is connected to none. */
    public WifiInfo getCurrentNetwork() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() != -1 ? info : null;
    }

    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    public boolean isNetwork5gHz(WifiInfo wifiInfo) {
        int frequency = wifiInfo.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    public void addOpenNetwork(String ssid, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = newConfiguration(ssid);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        addNetwork(config, callbacks);
    }

    public void addWEPNetwork(String ssid, String password, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = newConfiguration(ssid);
        config.wepKeys[0] = quote(password);
        config.wepTxKeyIndex = 0;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        addNetwork(config, callbacks);
    }

    public void addWPA2Network(String ssid, String password, AddNetworkCallbacks callbacks) {
        WifiConfiguration config = newConfiguration(ssid);
        config.preSharedKey = quote(password);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        addNetwork(config, callbacks);
    }

    /** Removes the first saved network with this SSID; true when one was removed. */
    public boolean removeNetwork(String ssid) {
        WifiConfiguration saved = findSavedNetwork(ssid);
        return saved != null && wifiManager.removeNetwork(saved.networkId);
    }

    public void removeNetwork(String ssid, RemoveNetworkCallbacks callbacks) {
        WifiConfiguration saved = findSavedNetwork(ssid);
        if (saved == null) {
            callbacks.networkNotFoundToRemove();
        } else if (wifiManager.removeNetwork(saved.networkId)) {
            callbacks.networkRemoved();
        } else {
            callbacks.failureRemovingNetwork();
        }
    }

    /**
     * Enables the saved network and reconnects, then checks the connection info on the main
     * looper until it shows that SSID or the timeout passes.
     */
    public void connectToNetwork(String ssid, int timeoutInMillis, ConnectToNetworkCallbacks callbacks) {
        WifiConfiguration saved = findSavedNetwork(ssid);
        if (saved == null) {
            callbacks.networkNotFoundToConnectTo();
            return;
        }
        wifiManager.enableNetwork(saved.networkId, true);
        wifiManager.reconnect();
        long deadline = SystemClock.uptimeMillis() + timeoutInMillis;
        Handler handler = new Handler(Looper.getMainLooper());
        // Polling runs on the main looper every 500 ms, so each connection callback here runs on
        // the main thread until the SSID shows up or the deadline passes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                WifiInfo current = getCurrentNetwork();
                if (current != null && ssid.equals(unquote(current.getSSID()))) {
                    log("connected to " + ssid);
                    callbacks.connectedToNetwork();
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    log("timed out connecting to " + ssid);
                    callbacks.failureConnectingToNetwork();
                } else {
                    handler.postDelayed(this, CONNECTION_CHECK_MILLIS);
                }
            }
        });
    }

    private void addNetwork(WifiConfiguration config, AddNetworkCallbacks callbacks) {
        // In this stub, only this already-saved case calls wisefyFailure; no connect or remove
        // path ever calls it.
        if (findSavedNetwork(unquote(config.SSID)) != null) {
            callbacks.wisefyFailure(NETWORK_ALREADY_CONFIGURED);
            return;
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == -1) {
            // networkId is always -1 here, so the code passed on says nothing beyond the failure
            // itself.
            callbacks.failureAddingNetwork(networkId);
        } else {
            callbacks.networkAdded(networkId, config);
        }
    }

    private WifiConfiguration findSavedNetwork(String ssid) {
        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
            if (ssid.equals(unquote(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    private static WifiConfiguration newConfiguration(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        return config;
    }

    private static String quote(String text) {
        return "\"" + text + "\"";
    }

    private static String unquote(String text) {
        return text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")
                ? text.substring(1, text.length() - 1) : text;
    }

    private void log(String message) {
        if (logging) {
            Log.d("WiseFy", message);
        }
    }
}
