package com.valvirio.wifihelper;

import com.valvirio.wifihelpernew.UnityPluginNew;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game's activity and hands it to the plug-in, as Unity does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected UnityPlayerActivity activity;

    @Before
    public void startPlugin() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlugin.initializeContext(activity);
        UnityPlugin.initializeActivity(activity);
        UnityPluginNew.initializeContext(activity);
        UnityPluginNew.initializeActivity(activity);
    }
}
