/*
 * Copies a Bluetooth device's name and address into immutable fields when constructed.
 */
package com.valvirio.wifihelper;

import android.bluetooth.BluetoothDevice;

public class MyBluetoothDevice {
    public final String name;
    public final String address;
    public MyBluetoothDevice(BluetoothDevice device){
        name = device.getName();
        address = device.getAddress();
    }
}
