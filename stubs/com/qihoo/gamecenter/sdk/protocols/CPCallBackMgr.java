/*
 * Stand-in for the game SDK (a sign-in and billing service that no registry serves): the callback
 * through which the SDK asks the game to act, e.g. 258 to switch account.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {

    public interface MatrixCallBack {
        void execute(Context context, int functionCode, String functionParams);
    }
}
