package com.unity3d.player;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: a message that the plug-in sends to a
 * GameObject is printed as one line on standard output.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
