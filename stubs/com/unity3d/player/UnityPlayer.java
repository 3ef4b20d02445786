/*
 * Stand-in for the Unity engine (the host program, which no registry serves): it keeps the activity
 * Unity runs in, and each message sent to a C# object becomes one log line under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs here, whereas Unity delivers the message to that GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
