/*
 * Stand-in for the game SDK's quick-pay store (the SDK is a billing service that no registry
 * serves).
 */
package com.qihoo.gamecenter.sdk.pay.quick;

import android.content.Context;

public class QuickInfoHelper {

    /**
     * @return the "quick_info" kept in the shared preferences "quick_pay", "" when none
     */
    public static String getQuickInfo(Context context) {
        return context.getSharedPreferences("quick_pay", Context.MODE_PRIVATE).getString("quick_info", "");
    }
}
