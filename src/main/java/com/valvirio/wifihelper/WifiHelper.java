/*
 * Wi-Fi and connectivity helpers for a Unity plugin, all working through the shared
 * UnityPlugin.currentContext and reporting through PluginCallback or returned strings.
 * getNetworkType turns the active network into a label, and getWiFiConnected is derived from that
 * label. connectToAP sends the request to AndroidQHelper when both the app target and the device
 * are at Android Q or later; otherwise it uses WiseFy to remove, re-add and then connect via
 * NetworkAdded, and add failures pass through ProcessAddedResponse. scanWifi keeps a one-shot
 * broadcast receiver in UnityPlugin's static fields between calls, and scan results are serialised
 * with UnityPlugin.GetJson.
 */
package com.valvirio.wifihelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.isupatches.wisefy.WiseFy;
import com.isupatches.wisefy.callbacks.AddNetworkCallbacks;
import com.isupatches.wisefy.callbacks.ConnectToNetworkCallbacks;
import com.isupatches.wisefy.callbacks.RemoveNetworkCallbacks;
import com.valvirio.wifihelper.AndroidHelpers.AndroidQHelper;
import com.thanosfisherman.wifiutils.TypeEnum;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.util.List;

public class WifiHelper  {

    /**
     * Returns "NotConnected" when there is no active network or it is not connected, "TYPE_WIFI()"
     * for Wi-Fi, "TYPE_MOBILE(" plus a generation and ")" for mobile, and "none()" for any other
     * transport. For example, an LTE subtype yields "TYPE_MOBILE(4G)".
     */
    public static String getNetworkType() {
        String connectionType = "NotConnected";
        ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlugin.currentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    // getWiFiConnected matches only the "TYPE_WIFI" prefix, so any change to this
                    // label must keep that prefix.
                    connectionType = "TYPE_WIFI()";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = "TYPE_MOBILE(";
                    // Maps the mobile subtype to a generation; a subtype not listed here, such as
                    // NETWORK_TYPE_UNKNOWN, falls to default and gives "TYPE_MOBILE(?)".
                    switch (activeNetwork.getSubtype()) {

                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            connectionType += "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            connectionType += "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            connectionType += "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            connectionType += "4G";
                            break;
                        // LTE carrier aggregation; the constant is hidden from the public SDK
                        case 19:
                            connectionType += "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            connectionType += "5G";
                            break;
                        default:
                            connectionType += "?";
                    }
                    // Appended after every subtype branch, including default, so mobile labels are
                    // always closed.
                    connectionType += ")";
                    break;
                default:
                    connectionType = "none()";
                    break;
            }
        }
        return connectionType;
    }

    /**
     * Returns the text "true" or "false"; for example "TYPE_WIFI()" gives "true", while
     * "TYPE_MOBILE(4G)" and "NotConnected" give "false".
     */
    public static String getWiFiConnected() {
        return String.valueOf(getNetworkType().startsWith("TYPE_WIFI"));
    }

    /**
     * Needs ACCESS_COARSE_LOCATION. Without it, this returns an empty string and never touches
     * Wi-Fi. Otherwise it returns WiFiNetwork JSON holding the SSID, a 5 GHz flag and the
     * frequency, or an empty string when no Wi-Fi network is connected.
     */
    public static String getSSID() {
        // The WiseFy instance is built with logging on before the permission check, so it is
        // created even when the method returns early.
        WiseFy wiseFy = new WiseFy.Brains(UnityPlugin.currentContext)
                .logging(true)
                .getSmarts();

        int permissionCheck = ActivityCompat.checkSelfPermission(UnityPlugin.currentContext, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo wifiInfo;
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Utils.Log("ssid:", "ACCESS_COARSE_LOCATION error");
            return "";
        } else {
            wifiInfo = wiseFy.getCurrentNetwork();
            Utils.LogError("currentNetwork", String.valueOf(wifiInfo != null));
        }
        // Runs after the current network has been read and before the null check, so a call with
        // the permission granted may switch Wi-Fi on even when it then returns an empty string.
        wiseFy.enableWifi();
        if (wifiInfo == null)
            return "";
        // WifiInfo.getFrequency exists only from API 21, so older devices report no 5 GHz flag and
        // a frequency of 0 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Utils.Log("ssid:", wifiInfo.getSSID());
            return UnityPlugin.GetJson(new WiFiNetwork(wifiInfo.getSSID(), wiseFy.isNetwork5gHz(wifiInfo), wifiInfo.getFrequency()));
        } else {
            Utils.Log("ssid:", wifiInfo.getSSID());
            return UnityPlugin.GetJson(new WiFiNetwork(wifiInfo.getSSID(), false, 0));
        }
    }

    /**
     * Linear search of the saved configurations for one whose networkId equals the connected
     * network's id; returns that entry's SSID field, or null when none matches.
     */
    public static String findSSIDForWifiInfo(WifiManager manager, WifiInfo info) {
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        for(int i = 0; i < configurations.size(); ++i) {
            WifiConfiguration configuration = configurations.get(i);
            if (configuration.networkId == info.getNetworkId())
                return configuration.SSID;
        }
        return null;
    }

    /**
     * "wifi" requests the Wi-Fi transport and any other string requests cellular. The first
     * network that becomes available is bound to the whole process, and below Lollipop the method
     * reports an error without making a request.
     */
    public void BindToWifi(String networkType, PluginCallback callback) {
        ConnectivityManager manager = (ConnectivityManager) UnityPlugin.currentContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            if (networkType.equals("wifi"))
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            else
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

            try {
                manager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network ) {
                        // bindProcessToNetwork needs API 23, so API 21 and 22 fall back to the
                        // static setProcessDefaultNetwork. The boolean result is placed in the
                        // message, so even a failed bind, for example "bindProcessToNetwork:
                        // false", arrives through onSuccess.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean success = manager.bindProcessToNetwork(network);
                            callback.onSuccess("bindProcessToNetwork: " + success);
                        } else {
                            boolean success = ConnectivityManager.setProcessDefaultNetwork(network);
                            callback.onSuccess("setProcessDefaultNetwork: " + success);
                        }
                        // Unregistering makes this callback one-shot, so later availability events
                        // do not call the callback again.
                        manager.unregisterNetworkCallback(this);
                    }
                });
            }catch (SecurityException e){
                // A SecurityException from requestNetwork is reported with its message, and no
                // callback is registered in that case.
                callback.onError(e.getMessage());
            }
        }
        else
            callback.onError("Need LOLLIPOP or higher");
    }

    /**
     * A receiver is created only when none is pending. If a scan is already pending, the existing
     * receiver keeps the callback of the call that created it, so this call's callback can only
     * receive the failure path below.
     */
    public void scanWifi(PluginCallback callback) {
        WifiManager wifiManager =
                (WifiManager) UnityPlugin.currentContext.getSystemService(Context.WIFI_SERVICE);
        if(UnityPlugin.wifiScanReceiver == null) {
            UnityPlugin.wifiScanReceiver = new BroadcastReceiver() {
                @SuppressLint("MissingPermission")
                @Override
                public void onReceive(Context c, Intent intent) {
                    // After reporting, the receiver unregisters itself and clears the static
                    // field, which lets the next scanWifi call register a fresh receiver.
                    scanSuccess(wifiManager, callback);
                    UnityPlugin.currentContext.unregisterReceiver(UnityPlugin.wifiScanReceiver);
                    UnityPlugin.wifiScanReceiver = null;
                }
            };

            UnityPlugin.intentFilter
                    = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            UnityPlugin.currentContext.registerReceiver(UnityPlugin.wifiScanReceiver, UnityPlugin.intentFilter);
        }

        // When startScan returns false, failure is reported at once, but the receiver stays
        // registered, so a later scan-results broadcast can still deliver onSuccess to the same
        // callback.
        boolean success = wifiManager.startScan();
        if (!success) {
            scanFailure(wifiManager, callback);
        }
    }

    @SuppressLint("MissingPermission")
    private void scanSuccess(WifiManager manager, PluginCallback callback) {
        // Reads the latest results the system holds and sends them to onSuccess as JSON.
        List<ScanResult> results = manager.getScanResults();
        callback.onSuccess(UnityPlugin.GetJson(results));
    }

    private void scanFailure(WifiManager manager, PluginCallback callback) {
        @SuppressLint("MissingPermission") List<ScanResult> results = manager.getScanResults();
        // The error path carries the JSON of the cached scan results rather than a message text.
        callback.onError(UnityPlugin.GetJson(results));
    }


    /**
     * Skips adding a network and goes straight to the WiseFy connect step, so the SSID must
     * already be saved on the device.
     */
    public void connectToSavedWiFi(String networkSSID, PluginCallback callback) {
        Utils.Log("Wifi", "ConnectToSavedWiFi" + networkSSID);
        NetworkAdded(networkSSID, callback);
    }

    /**
     * Q-or-later setups go through WifiUtils; otherwise a remove, scan, add and connect sequence
     * runs through WiseFy and ends in exactly one callback result.
     */
    public void connectToAP(final String ssid, final String password, final String securityType, final PluginCallback callback) {
        WiseFy wiseFy =
                new WiseFy.Brains(UnityPlugin.currentContext).logging(true).getSmarts();
        // Logs only whether a non-empty password was supplied, never its value.
        Utils.Log("TAG", "# password set: " + (password != null && !password.isEmpty()));
        // Both checks must pass; a device on Q or later running an app that targets a lower SDK
        // still takes the WiseFy path.
        if(Utils.GetTargetSdkVersion() >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            AndroidQHelper.connectToAP(ssid,password,securityType,callback);
        else {
            // Removes any saved configuration for this SSID before it is added again with the
            // given credentials.
            wiseFy.removeNetwork(ssid);
            WifiManager wifiMgr = (WifiManager) UnityPlugin.currentContext.getSystemService(Context.WIFI_SERVICE);
            // The scan's return value is not checked, and the add below does not wait for it.
            wifiMgr.startScan();
            // A successful add moves on to NetworkAdded to connect. Both failure kinds go to
            // ProcessAddedResponse with their code, which either retries through removal or ends
            // with onError.
            AddNetworkCallbacks addNetworkCallbacks = new AddNetworkCallbacks() {
                @Override
                public void networkAdded(int networkId, WifiConfiguration config) {
                    NetworkAdded(ssid, callback);
                }

                @Override
                public void failureAddingNetwork(int errorCode) {
                    ProcessAddedResponse(errorCode, ssid, callback);
                    Utils.LogError("Wifi", "failureAddingNetwork" + errorCode);
                }

                @Override
                public void wisefyFailure(int errorCode) {
                    ProcessAddedResponse(errorCode, ssid, callback);
                    Utils.LogError("Wifi", "wisefyFailure" + errorCode);
                }
            };
            Utils.Log("Wifi", "wifi type: " + securityType);
            // Only "open" and "wep" are matched explicitly; any other value is added as a WPA2
            // network with the password.
            if (securityType.equals("open")) {
                Utils.Log("Wifi", "addOpenNetwork");
                wiseFy.addOpenNetwork(ssid, addNetworkCallbacks);
            } else if (securityType.equals("wep")) {
                Utils.Log("Wifi", "addWEPNetwork");
                wiseFy.addWEPNetwork(ssid, password, addNetworkCallbacks);
            } else {
                Utils.Log("Wifi", "addWPA2Network");
                wiseFy.addWPA2Network(ssid, password, addNetworkCallbacks);
            }
        }
    }

    /**
     * Only code -1002 leads to a removal attempt. Every removal outcome except wisefyFailure then
     * continues to NetworkAdded, so a connection is attempted even when removal fails or finds
     * nothing. Any other code ends with onError("error:" followed by the code).
     */
    private void ProcessAddedResponse(int code, final String ssid, final PluginCallback callback) {
        Utils.LogError("Wifi", (code == -1002) + " ");
        if (code == -1002) {
            new WiseFy.Brains(UnityPlugin.currentContext).logging(true).getSmarts().removeNetwork(ssid, new RemoveNetworkCallbacks() {
                @Override
                public void failureRemovingNetwork() {
                    Utils.LogError("Wifi", "failureRemovingNetwork");
                    NetworkAdded(ssid, callback);
                }

                @Override
                public void networkNotFoundToRemove() {
                    Utils.LogError("Wifi", "networkNotFoundToRemove");
                    NetworkAdded(ssid, callback);
                }

                @Override
                public void networkRemoved() {
                    Utils.LogError("Wifi", "networkRemoved");
                    NetworkAdded(ssid, callback);
                }

                @Override
                public void wisefyFailure(int code) {
                    Utils.LogError("Wifi", "wisefyFailure");
                    callback.onError("wisefyFailure: " + code);
                }
            });
        }
        else
            callback.onError("error:" + code);
    }

    /**
     * Connects to an already saved SSID through WiseFy with a 15*1000 = 15000 ms timeout, and each
     * outcome makes exactly one callback call. The wisefyFailure message has no separator, so code
     * 5 gives "failureAddingNetwork5".
     */
    public void NetworkAdded(String ssid, PluginCallback callback) {
        new WiseFy.Brains(UnityPlugin.currentContext)
                .logging(true)
                .getSmarts()
                .connectToNetwork(ssid, 15*1000, new ConnectToNetworkCallbacks() {
                    @Override
                    public void connectedToNetwork() {
                        callback.onSuccess("Wifi Change happen");
                    }

                    @Override
                    public void failureConnectingToNetwork() {
                        callback.onError("failureConnectingToNetwork");
                    }

                    @Override
                    public void networkNotFoundToConnectTo() { callback.onError("networkNotFoundToConnectTo");
                    }

                    @Override
                    public void wisefyFailure(int code) {
                        callback.onError("failureAddingNetwork" + code);
                    }
                });
    }
    /**
     * Uses WifiUtils on every SDK level with a 15000 ms timeout. The log masks the password and
     * shows the SSID.
     */
    public void ConnectToAPNew(String ssid, String password, String securityType, PluginCallback callback) {
        Utils.Log("Wifi", ssid + "- ****");

        ConnectionSuccessListener wifiSuccessListener = new ConnectionSuccessListener() {
            @Override
            public void success() {
                callback.onSuccess("Wifi Change happen");
            }

            @Override
            public void failed(ConnectionErrorCode errorCode) {
                // Shows the specific error code only in a toast on UnityPlugin.activity, while the
                // callback gets the fixed text "failureConnectingToNetwork".
                Toast.makeText(UnityPlugin.activity, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
                callback.onError("failureConnectingToNetwork");
            }
        };

        // "open" connects with an empty password and TypeEnum.OPEN; any other type passes the
        // password with no explicit type.
        if(securityType.equals("open")){
            WifiUtils.withContext(UnityPlugin.currentContext)
                    .connectWith(ssid, "", TypeEnum.OPEN)
                    .setTimeout(15000)
                    .onConnectionResult(wifiSuccessListener)
                    .start();
        }
        else {
            WifiUtils.withContext(UnityPlugin.currentContext)
                    .connectWith(ssid, password)
                    .setTimeout(15000)
                    .onConnectionResult(wifiSuccessListener)
                    .start();
        }
    }
}
