/*
 * Connects Unity calls to Android permission requests and system settings screens.
 * requestPermission builds a Dexter listener that reports a grant or denial through a
 * PluginCallback, then runs the Dexter check on the UI thread of UnityPlugin.activity. A denial
 * also shows a dialog whose button opens the app's details settings. The two static openers post a
 * settings intent to the UI thread and return at once. All methods need UnityPlugin.activity set
 * beforehand, and the denial dialog's button also needs UnityPlugin.currentContext.
 */
package com.valvirio.wifihelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

public class PermissionHelper {
    /**
     * Returns before the user answers: the result arrives later through callback, on the UI
     * thread, because the check runs there with onSameThread. The title argument is used only by
     * the denial dialog.
     */
    public void requestPermission(String permission, final String title
            , final String message, final String buttonText, PluginCallback callback){
        DialogOnDeniedPermissionListener dialogOnDeniedPermissionListener = //
                DialogOnDeniedPermissionListener.Builder //
                        .withContext(UnityPlugin.currentContext) //
                        .withTitle("Warning") //
                        .withMessage(message) //
                        .withButtonText(buttonText) //
                        .build();

        // The callback hears a grant or a denial, with the permission's name; a rationale
        // continues the request.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                callback.onSuccess(permissionGrantedResponse.getPermissionName());
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                // The callback hears of the denial before the dialog appears, so Unity gets its
                // answer without waiting on the user's choice in the dialog.
                callback.onError(permissionDeniedResponse.getPermissionName());
                new AlertDialog.Builder(UnityPlugin.activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(buttonText, (DialogInterface dialog, int which) -> {
                            Context context = UnityPlugin.currentContext;
                            // Opens this app's own details screen in system settings, where the
                            // permission can be granted by hand; the package URI names the app.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // NEW_TASK is set because currentContext may not be an Activity, and
                            // starting an activity from a non-Activity context requires this flag.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        })
                        .show();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }
        };
        // Dexter is started on the UI thread because it is bound to the activity; onSameThread
        // makes the listener run on that same thread.
        UnityPlugin.activity.runOnUiThread(() -> {
        Dexter.withActivity(UnityPlugin.activity).withPermission(permission).withListener(permissionListener).onSameThread().check();
        });
    }

    public static String openLocationSettings() {
        Log.i("openLocationSettings", "openLocationSettings: ");
        UnityPlugin.activity.runOnUiThread(() -> {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            UnityPlugin.activity.startActivity(intent);
        });

        // Returns "true" as soon as the launch is posted, not after the screen has opened.
        return String.valueOf(true);
    }


    /**
     * Opens the mobile network settings screen and returns at once, the same way openLocationSettings
     * does.
     */
    public static String openMobileSettings() {
        Log.i("openDATA_ROAMING", "ACTION_DATA_ROAMING_SETTINGS: ");
        UnityPlugin.activity.runOnUiThread(() -> {
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            UnityPlugin.activity.startActivity(intent);
        });

        return String.valueOf(true);
    }
}
