/*
 * Declares an empty public class with no fields or methods.
 */
package de.telbebex.unitybluetoothplugin;

public class UnityBinder {
}
