/*
 * Result channel: onSuccess carries a result string, onError carries an error string.
 */
package com.valvirio.wifihelper;

public interface PluginCallback {
    void onSuccess(String result);

    void onError(String error);
}
