/*
 * Base class for every Robolectric test of the plug-in. Before each test it redirects System.out
 * into a buffer, clears UnityPlugin's scan receiver, creates a fresh UnityPlayerActivity and
 * passes it to both plug-in initializers; after each test it puts System.out back. Subclasses read
 * callback results from heard, printed output through unityMessages, and the Wi-Fi and
 * connectivity services through the two helpers.
 */
package com.valvirio.wifihelper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.valvirio.wifihelpernew.UnityPluginNew;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game's activity and hands it to the plug-in, as Unity does; keeps what the Unity
 * stand-in prints and what a PluginCallback hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected UnityPlayerActivity activity;
    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    protected final List<String> heard = new ArrayList<>();
    protected final PluginCallback callback = new PluginCallback() {
        @Override
        public void onSuccess(String result) {
            heard.add("onSuccess " + result);
        }

        @Override
        public void onError(String error) {
            heard.add("onError " + error);
        }
    };
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream standardOutput;

    @Before
    public void startPlugin() {
        standardOutput = System.out;
        // Autoflush is on, so every println is in the buffer as soon as it returns.
        System.setOut(new PrintStream(printed, true));
        // The receiver is a static field, so a value left by one test could otherwise carry into
        // the next.
        UnityPlugin.wifiScanReceiver = null;
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlugin.initializeContext(activity);
        UnityPlugin.initializeActivity(activity);
        UnityPluginNew.initializeContext(activity);
        UnityPluginNew.initializeActivity(activity);
    }

    @After
    public void restoreOutput() {
        // Restoring the stream keeps output after the test from going into a buffer nobody reads.
        System.setOut(standardOutput);
    }

    /** What the Unity stand-in has printed so far. */
    protected String unityMessages() {
        return printed.toString();
    }

    protected WifiManager wifiManager() {
        return (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
    }

    protected ConnectivityManager connectivityManager() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static void idle() {
        // Runs every main-looper task that is already due, without moving the clock forward; timed
        // work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
