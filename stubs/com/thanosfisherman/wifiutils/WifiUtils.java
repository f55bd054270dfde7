package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionScanResultsListener;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

/**
 * Replacement for the WifiUtils library, which no registry serves: the members this project calls.
 * A connection requests the network from ConnectivityManager with a WifiNetworkSpecifier, binds the
 * process to it once it is available, and gives up when the timeout passes on the main looper.
 */
public final class WifiUtils implements WifiConnectorBuilder, WifiConnectorBuilder.WifiUtilsBuilder {
    private static final String TAG = "WifiUtils";
    private static Logger logger;

    private final Context context;
    private String ssid;
    private String password;
    private boolean open;
    private ConnectionScanResultsListener scanResultsListener;
    private long timeoutMillis = 30000;
    private ConnectionSuccessListener listener;
    private boolean finished;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void forwardLog(Logger forwardTo) {
        logger = forwardTo;
    }

    public static WifiUtilsBuilder withContext(Context context) {
        return new WifiUtils(context);
    }

    @Override
    public WifiConnectorBuilder connectWith(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        this.open = password == null || password.isEmpty();
        return this;
    }

    @Override
    public WifiConnectorBuilder connectWith(String ssid, String password, TypeEnum type) {
        connectWith(ssid, password);
        open = type == TypeEnum.OPEN;
        return this;
    }

    @Override
    public WifiConnectorBuilder connectWithScanResult(String password, ConnectionScanResultsListener listener) {
        connectWith(null, password);
        scanResultsListener = listener;
        return this;
    }

    @Override
    public WifiConnectorBuilder setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    @Override
    public WifiConnectorBuilder onConnectionResult(ConnectionSuccessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void start() {
        // Passes the listener whatever scan results the platform already holds, without turning
        // Wi-Fi on or starting a new scan, unlike WifiUtils, which enables Wi-Fi and scans before
        // handing the fresh results to this listener.
        if (scanResultsListener != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ScanResult chosen = scanResultsListener.onConnectWithScanResult(wifiManager.getScanResults());
            if (chosen == null) {
                finish(ConnectionErrorCode.NETWORK_NOT_FOUND);
                return;
            }
            ssid = chosen.SSID;
        }
        log(Log.INFO, "connecting to " + ssid);
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!open) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier.build())
                .build();
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Handler handler = new Handler(Looper.getMainLooper());
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.removeCallbacksAndMessages(null);
                connectivityManager.bindProcessToNetwork(network);
                finish(null);
            }

            @Override
            public void onUnavailable() {
                handler.removeCallbacksAndMessages(null);
                connectivityManager.unregisterNetworkCallback(this);
                finish(ConnectionErrorCode.NETWORK_UNAVAILABLE);
            }
        };
        handler.postDelayed(() -> {
            connectivityManager.unregisterNetworkCallback(callback);
            finish(ConnectionErrorCode.TIMEOUT);
        }, timeoutMillis);
        connectivityManager.requestNetwork(request, callback);
    }

    /** Reports the outcome once: success when errorCode is null. */
    private synchronized void finish(ConnectionErrorCode errorCode) {
        if (finished) {
            return;
        }
        finished = true;
        if (errorCode == null) {
            log(Log.INFO, "connected to " + ssid);
            listener.success();
        } else {
            log(Log.ERROR, "could not connect to " + ssid + ": " + errorCode);
            listener.failed(errorCode);
        }
    }

    private static void log(int priority, String message) {
        if (logger != null) {
            logger.log(priority, TAG, message);
        }
    }
}
