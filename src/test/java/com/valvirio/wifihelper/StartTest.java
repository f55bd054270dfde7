package com.valvirio.wifihelper;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends PluginTest {
    @Test
    public void initializeActivityKeepsTheGamesActivity() {
        assertSame(activity, UnityPlugin.appCompatActivity);
        assertSame(activity, UnityPlugin.activity);
    }
}
