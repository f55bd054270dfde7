/*
 * Keeps the Android context and activity in static fields for the other plugin classes, and turns
 * any object into a JSON string with Gson.
 */
package com.valvirio.wifihelpernew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

public class UnityPluginNew {

    public static void initializeContext (Context context) {
        try {
            currentContext = context;
        } catch (NullPointerException ex) {
            Log.d("unity","null pointer exception");
        }
    }


    public static void initializeActivity (Activity activity) {
        try {
            currentActivity = activity;
        } catch (NullPointerException ex) {
            Log.d("unity","null pointer exception");
        }
    }

    public static Activity currentActivity;
    /**
     * WifiHelperNew reads this field directly, so initializeContext must run before any of its
     * methods are called.
     */
    public static Context currentContext;

    public static String GetJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
