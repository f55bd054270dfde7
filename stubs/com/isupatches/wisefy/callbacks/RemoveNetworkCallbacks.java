package com.isupatches.wisefy.callbacks;

/** Part of the WiseFy 4 replacement: the outcomes of removing a saved network. */
public interface RemoveNetworkCallbacks {
    void failureRemovingNetwork();

    void networkNotFoundToRemove();

    void networkRemoved();

    void wisefyFailure(int errorCode);
}
