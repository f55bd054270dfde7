package com.valvirio.wifihelper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The game's activity, which Unity hands to UnityPlugin.initializeActivity.
 */
public class UnityPlayerActivity extends AppCompatActivity {
}
