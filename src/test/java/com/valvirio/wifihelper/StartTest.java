/*
 * Checks that UnityPlugin keeps the activity it is given, that Utils log calls and WifiUtils log
 * lines show up in the printed UnitySendMessage output, and what the two SDK version getters
 * return.
 */
package com.valvirio.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1, 14 and 15: the start, logging to Unity and the versions. */
public class StartTest extends PluginTest {
    /**
     * A subclass of UnityPlayerActivity, used to show that subclasses are also kept as the
     * AppCompatActivity.
     */
    public static class GameActivity extends UnityPlayerActivity {
    }

    @Test
    public void initializeActivityKeepsTheGamesActivity() {
        assertSame(activity, UnityPlugin.appCompatActivity);
        assertSame(activity, UnityPlugin.activity);
    }

    @Test
    public void onlyAUnityPlayerActivityIsKeptAsAppCompatActivity() {
        // get() without setup only creates the activity object, which is all initializeActivity
        // needs here.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
        UnityPlugin.initializeActivity(game);
        assertSame(game, UnityPlugin.appCompatActivity);

        Activity plain = Robolectric.buildActivity(Activity.class).get();
        UnityPlugin.initializeActivity(plain);
        assertSame(plain, UnityPlugin.activity);
        // A plain Activity replaces activity, but appCompatActivity keeps the last
        // UnityPlayerActivity it was given.
        assertSame(game, UnityPlugin.appCompatActivity);
    }

    @Test
    public void logLinesReachUnity() {
        Utils.Log("tag", "message");
        Utils.LogError("tag", "failure");
        assertTrue(unityMessages().contains("UnitySendMessage AndroidLogHelper Log tag: message"));
        assertTrue(unityMessages().contains("UnitySendMessage AndroidLogHelper LogError tag: failure"));
    }

    @Test
    public void wifiUtilsLogLinesAreForwardedToUnity() {
        new WifiHelper().ConnectToAPNew("Cafe", "password1", "wpa2", callback);
        // The WifiUtils log line is expected to go out as an ordinary Log message tagged
        // WifiUtils.
        assertTrue(unityMessages().contains("UnitySendMessage AndroidLogHelper Log WifiUtils: connecting to Cafe"));
    }

    @Test
    public void versionsComeFromTheDeviceAndTheManifest() {
        // The device SDK comes back as a string and the target SDK as an int.
        assertEquals("35", Utils.GetSdkInt());
        assertEquals(34, Utils.GetTargetSdkVersion());
    }
}
