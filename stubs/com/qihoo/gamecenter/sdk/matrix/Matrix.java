/*
 * Stand-in for the game SDK (a sign-in and billing service that no registry serves). execute and
 * invokeActivity start the intent they are given and then, on the main looper, hand the callback a
 * reply. No one is signed in and nothing is paid: a pay intent (function_code 1025) gets
 * {"error_code":1}, anything else {}. Only a test's own setNextReply call changes the next reply.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

public class Matrix {
    private static final String TAG = "Matrix";
    private static String nextReply;

    public static void initInApplication(Application application) {
        Log.i(TAG, "initInApplication " + application.getPackageName());
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean debug) {
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        invokeActivity(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, final IDispatcherCallback callback) {
        activity.startActivity(intent);
        final String reply = nextReply != null ? nextReply
                : intent.getIntExtra("function_code", 0) == 1025 ? "{\"error_code\":1}" : "{}";
        nextReply = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(reply);
            }
        });
    }

    /**
     * For tests: the reply that the next execute or invokeActivity hands its callback.
     */
    public static void setNextReply(String reply) {
        nextReply = reply;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void destroy(Activity activity) {
    }
}
