/*
 * Replaces Robolectric's ConnectivityManager shadow in test classes that name it in their Config.
 * requestNetwork keeps the request in lastRequest and then passes it to the standard shadow, which
 * registers the callback so tests can fire it. Setting refuse makes it throw SecurityException
 * instead, before anything is kept or registered.
 */
package com.valvirio.wifihelper;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Test-only shadow: keeps the last network request, or refuses requests as a missing permission does. */
@Implements(ConnectivityManager.class)
public class RecordingConnectivityManager extends ShadowConnectivityManager {
    /**
     * Package-private so tests in this package read it directly; null until the first accepted
     * request, and each request overwrites it.
     */
    NetworkRequest lastRequest;
    boolean refuse;

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        if (refuse) {
            throw new SecurityException("CHANGE_NETWORK_STATE is not granted");
        }
        lastRequest = request;
        super.requestNetwork(request, callback);
    }
}
