/*
 * Only these two calls exist in this stub, each answered straight from WifiManager.
 */
package com.isupatches.android.wisefy;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Replacement for the Wisefy 5 library, which no registry serves: the members this project calls,
 * done through Android's WifiManager.
 */
public class Wisefy implements WisefyApi {
    private final WifiManager wifiManager;

    private Wisefy(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static class Brains {
        private final Context context;

        public Brains(Context context) {
            this.context = context;
        }

        public WisefyApi getSmarts() {
            return new Wisefy(context);
        }
    }

    @Override
    public CurrentNetworkResult getCurrentNetwork() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return new CurrentNetworkResult(info != null && info.getNetworkId() != -1 ? info : null);
    }

    @Override
    public boolean isNetwork5gHz(WifiInfo wifiInfo) {
        int frequency = wifiInfo.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }
}
