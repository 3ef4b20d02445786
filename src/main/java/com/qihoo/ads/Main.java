/*
 * Entry point called from Unity for ads: it sets up the TorchAd SDK, lazily creates one Banner and
 * one Insert, and opens VideoActivity for incentive video. Every step that touches views or the
 * SDK is posted to the UI thread with runOnUiThread, so it runs after the call returns. The
 * callback target is static and shared with the Banner and Insert listeners, which report through
 * the static UnitySendMessage.
 */
package com.qihoo.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ak.torch.shell.TorchAd;
import com.unity3d.player.UnityPlayer;

public class Main {
    private final String TAG = "Unity_QihooAds";
    /**
     * The activity is taken when Main is constructed, so Unity must have a current activity by
     * then.
     */
    private Activity mActivity = UnityPlayer.currentActivity;
    private Banner banner = null;
    private Insert insert = null;
    private String videoKey = "";
    /**
     * Static, so a setCallBack on any Main instance changes where Banner and Insert events are
     * sent.
     */
    private static String callBackClassName = "TJSDK";
    private static String callBackFunctionName = "OnADCallBack";


    //需要unity调用的 回调方法
    //static使Main.UnitySendMessage()能够直接访问
    public static void UnitySendMessage(String msg) {
        UnityPlayer.UnitySendMessage(callBackClassName, callBackFunctionName, msg);
    }

    //设置回调的类名和方法名
    public void setCallBack(String className, String functionName) {
        Log.i(TAG, "setCallBack: " + className + "," + functionName);
        callBackClassName = className;
        callBackFunctionName = functionName;
    }

    public void init(final String key) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "init:" + key);
                // Only this literal key selects true for both flags; every other key passes false
                // for both.
                if ("YOUR_APP_ID".equals(key)) {
                    TorchAd.initSdk(mActivity, key, true, true);
                } else {
                    TorchAd.initSdk(mActivity, key, false, false);
                }
            }
        });
    }

    public void initBanner(final String id, final int posUp, final int matchWidth) {
        Log.i(TAG, "initBanner");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once a banner exists, later initBanner calls are ignored, including a new id or
                // position; setBannerUp is the way to move it.
                if (banner == null) {
                    banner = new Banner();
                    banner.init(mActivity, id, posUp, matchWidth);
                }
            }
        });
    }

    public boolean isBannerReady() {
        Log.i(TAG, "isBannerReady:" + banner.isReady());
        return banner.isReady();
    }

    public void setBannerUp(final boolean posUp) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    // setUp closes the current ad, so showBanner must be called again to load into
                    // the moved container.
                    banner.setUp(posUp);
                } else {
                    Log.i(TAG, "Banner 没有初始化");
                }
            }
        });
    }

    public void showBanner() {
        Log.i(TAG, "showBanner");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.show();
                }
            }
        });
    }

    public void closeBanner() {
        Log.i(TAG, "closeBanner");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.close();
                }
            }
        });
    }


    public void initInsert(final String id) {
        Log.i(TAG, "initInsert");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (insert == null) {
                    insert = new Insert();
                    insert.init(mActivity, id);
                }
            }
        });
    }

    public void loadInsert() {
        Log.i(TAG, "loadInsert");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (insert != null) {
                    // Builds a new loader in place of the current one; showInsert then loads it.
                    insert.load();
                }
            }
        });
    }

    public boolean isInsertReady() {
        Log.i(TAG, "isInsertReady:" + insert.isReady());
        return insert.isReady();
    }

    public void showInsert() {
        Log.i(TAG, "showInsert");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (insert != null) {
                    insert.show();
                }
            }
        });
    }

    public void initIncent(String key) {
        Log.i(TAG, "initIncent");
        // The key is only stored here and is read when showIncent starts the video.
        this.videoKey = key;
    }

    public void loadIncent() {
        Log.i(TAG, "loadIncent");

    }

    public boolean isIncentReady() {
        Log.i(TAG, "isIncentReady:true");
        return true;
    }

    public void showIncent() {
        Log.i(TAG, "showIncent");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // VideoActivity receives the stored key as the "VideoKey" extra, so it is empty
                // unless initIncent ran first.
                Intent videoIntent = new Intent(mActivity, VideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("VideoKey", videoKey);
                videoIntent.putExtras(bundle);
                mActivity.startActivity(videoIntent);
            }
        });
    }

}
