/*
 * Stand-in for the game SDK's pay log (the SDK is a billing service that no registry serves).
 */
package com.qihoo.gamecenter.sdk.pay.util;

import android.text.TextUtils;
import android.util.Log;

public class PayLog {

    public static void debug(String tag, String... msg) {
        Log.d(tag, TextUtils.join("", msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
