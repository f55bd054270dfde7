package com.isupatches.wisefy.callbacks;

/** Part of the WiseFy 4 replacement: the outcomes of connecting to a saved network. */
public interface ConnectToNetworkCallbacks {
    void connectedToNetwork();

    void failureConnectingToNetwork();

    void networkNotFoundToConnectTo();

    void wisefyFailure(int errorCode);
}
