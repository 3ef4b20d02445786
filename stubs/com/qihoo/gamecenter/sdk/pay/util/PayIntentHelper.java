/*
 * Stand-in for the game SDK's pay intent helper (the SDK is a billing service that no registry
 * serves).
 */
package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Intent;

public class PayIntentHelper {

    /**
     * @return whether the intent has the boolean extra "is_simple" set; false for null
     */
    public static boolean isSimple(Intent intent) {
        return intent != null && intent.getBooleanExtra("is_simple", false);
    }
}
