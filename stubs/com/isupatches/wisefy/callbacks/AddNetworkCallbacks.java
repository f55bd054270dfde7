package com.isupatches.wisefy.callbacks;

import android.net.wifi.WifiConfiguration;

/** Part of the WiseFy 4 replacement: the outcomes of adding a network. */
public interface AddNetworkCallbacks {
    void networkAdded(int networkId, WifiConfiguration config);

    void failureAddingNetwork(int errorCode);

    void wisefyFailure(int errorCode);
}
