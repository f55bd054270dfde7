/*
 * Sends log lines to Unity and reports the device SDK level and the app's target SDK.
 */
package com.valvirio.wifihelper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Utils {
    public static void Log(String tag, String message){

        // Calls the Log method of the Unity object AndroidLogHelper with one string; for example,
        // tag "Wifi" and message "on" give "Wifi: on".
        UnityPlayer.UnitySendMessage("AndroidLogHelper", "Log", tag + ": " + message);
    }

    public static void LogError(String tag, String message){
        UnityPlayer.UnitySendMessage("AndroidLogHelper", "LogError", tag + ": " + message);
    }

    public static String GetSdkInt(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static int GetTargetSdkVersion(){

        // Needs UnityPlugin.currentContext set; if the package lookup fails, the result is 0.
        try {
            PackageInfo packageInfo = UnityPlugin.currentContext.getPackageManager().getPackageInfo(UnityPlugin.currentContext.getPackageName(), 0);
            return packageInfo.applicationInfo.targetSdkVersion;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());

            return 0;
        }
    }


}
