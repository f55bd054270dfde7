/*
 * Holds the shared static Android state that the other helpers read, namely the activity and the
 * context, plus a Gson JSON helper. Unity must call initializeActivity and initializeContext
 * before any helper that uses activity or currentContext. initializeContext also routes WifiUtils
 * logs to Unity.
 */
package com.valvirio.wifihelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.thanosfisherman.wifiutils.Logger;
import com.thanosfisherman.wifiutils.WifiUtils;

public class UnityPlugin {

    public static AppCompatActivity appCompatActivity;


    public static Activity activity;
    public static Context currentContext;
    public static BroadcastReceiver wifiScanReceiver;
    public static IntentFilter intentFilter;
    public static BroadcastReceiver broadcastReceiver;



    /**
     * Any NullPointerException from storing the context or from init is caught and only logged.
     */
    public static void initializeContext(Context context){
        try{
            currentContext = context;
            init();
        }catch (NullPointerException e){
            Log.d("unity", "null pointer exception");
        }
    }

    public static void initializeActivity(Activity activityInstance){
        try{
            // appCompatActivity is set only for a UnityPlayerActivity or a subclass of it;
            // otherwise it keeps its earlier value. A null argument throws here, so activity also
            // stays unchanged.
            if(UnityPlayerActivity.class.isAssignableFrom(activityInstance.getClass())){
                appCompatActivity = (AppCompatActivity)activityInstance;

            }
            activity = activityInstance;

        }catch (NullPointerException e){
            Log.d("unity", "null pointer exception");
        }
    }

    public static void InitActivityResultLauncher(){
    }
    private static void init(){
        // Forward WifiUtils log output to Unity.
        WifiUtils.forwardLog(new Logger()
        {
            @Override
            public void log(int priority, String tag, String message)
            {
                Utils.Log(tag, message);
            }
        });
    }
    public static String GetJson(Object obj){

        // Serializes by field name, for example a WiFiNetwork becomes
        // {"SSID":...,"isNetwork5gHz":...,"frequency":...}.
        Gson gson = new Gson();
        return gson.toJson(obj);

    }


}
