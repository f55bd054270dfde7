/*
 * Drives PermissionHelper's permission request through Dexter: the test starts the DexterActivity
 * that the request launches, answers its system permission request, then checks the callback and
 * the dialog shown on a denial. Also checks that the settings helpers and TestWiFi.ShareWiFi start
 * the expected intents, with the EasyConnectWifiManager shadow switching Easy Connect support on
 * for one test only.
 */
package com.valvirio.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.Collections;

/** Jobs 11 to 13: asking for a permission, the settings screens and Easy Connect. */
public class PermissionTest extends PluginTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /** Test-only shadow: a device that supports Easy Connect. */
    @Implements(WifiManager.class)
    public static class EasyConnectWifiManager extends ShadowWifiManager {
        /**
         * Installed only by the test that names it in its Config; the other tests see the standard
         * shadow's answer.
         */
        @Implementation
        protected boolean isEasyConnectSupported() {
            return true;
        }
    }

    /** Asks for the location permission and answers Dexter's system request as the user does. */
    private void requestAndAnswer(int grantResult) {
        new PermissionHelper().requestPermission(LOCATION, "Location", "Needed to find networks", "Settings", callback);
        // The request is carried out on the main looper, so it must run before Dexter's activity
        // has been started.
        idle();
        Intent dexterIntent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records started activities without running them, so Dexter's activity is
        // built from the recorded intent and set up so that it makes its request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        idle();
        // The request code is read from Dexter's own request so that the answer is matched to it.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{LOCATION}, new int[]{grantResult});
        // The answer reaches the callback through main-looper work.
        idle();
    }

    @Test
    public void aGrantIsReportedToTheCallback() {
        requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("onSuccess " + LOCATION), heard);
    }

    @Test
    public void aDenialIsReportedAndItsDialogOpensThisAppsSettings() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals(Collections.singletonList("onError " + LOCATION), heard);
        // The dialog shows the rationale passed to requestPermission.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Needed to find networks", shadowOf(dialog).getMessage().toString());
        // The positive button ("Settings") is expected to open this app's details screen, started
        // through the application, which is why the intent is read from the application's shadow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), opened.getData());
    }

    @Test
    public void aRequestAfterADenialIsAskedAgain() {
        requestAndAnswer(PackageManager.PERMISSION_DENIED);
        // After a denial the package manager is made to report that a rationale should be shown,
        // as Android does after a first refusal; the second request is still expected to reach the
        // user and report the grant.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        requestAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList("onError " + LOCATION, "onSuccess " + LOCATION), heard);
    }

    @Test
    public void settingsScreensOpen() {
        // Each helper returns "true" at once, but the activity is started on the main looper,
        // hence the idle before reading the intent.
        assertEquals("true", PermissionHelper.openLocationSettings());
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("true", PermissionHelper.openMobileSettings());
        idle();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareWiFiOpensNothingWithoutEasyConnect() {
        assertEquals("false", TestWiFi.ShareWiFi());
        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = EasyConnectWifiManager.class)
    public void shareWiFiOpensEasyConnectWhereSupported() {
        assertEquals("true", TestWiFi.ShareWiFi());
        assertEquals(Settings.ACTION_PROCESS_WIFI_EASY_CONNECT_URI, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
