/*
 * Stand-in for the game SDK's log (the SDK is a billing service that no registry serves).
 */
package com.qihoo.gamecenter.sdk.hook;

import android.util.Log;

public class HookLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
