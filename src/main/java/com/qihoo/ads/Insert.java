/*
 * Wraps a TorchAd interstitial loader and reports its events to Unity as "Insert|event" strings
 * through Main.UnitySendMessage. init creates a loader, show calls loadAds on it, and the listener
 * builds a fresh loader after each close (1 s later) or failure (3 s later). isEnable follows the
 * last outcome: true on load success, false on close or failure.
 */
package com.qihoo.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.loader.interstital.InterstitialAdLoader;

public class Insert {
    private final String TAG = "Unity_QihooAds_Insert";
    InterstitialAdLoader insertAd;
    boolean isEnable = false;
    String mInterstitialId = "";
    Activity mActivity = null;


    private InterstitialAdListener mAdListener = new InterstitialAdListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow");
            Main.UnitySendMessage("Insert|onADExposure");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            Main.UnitySendMessage("Insert|onADClick");
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdDismissed");
            isEnable = false;
            Main.UnitySendMessage("Insert|onADClosed");
            // new Handler() binds to the looper of the thread running this callback; the delayed
            // load replaces insertAd with a new loader.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 1000);

        }


        @Override
        public void onAdLoadSuccess() {
            Log.i(TAG, "onAdReady");
            isEnable = true;
            Main.UnitySendMessage("Insert|onADReceive");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed,errMsg=" + errorMsg);
            // Failures retry after 3000 ms, longer than the 1000 ms wait after a close.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 3000);
            isEnable = false;
            Main.UnitySendMessage("Insert|onNoAD|" + errorCode);
        }
    };

    public void init(Activity activity, String interstitialId) {
        mActivity = activity;
        Log.i(TAG, "init");
        mInterstitialId = interstitialId;
        load();
    }

    public boolean isReady() {
        return true;
    }

    public void load() {
        // Only creates the loader; nothing is requested until show calls loadAds.
        insertAd = TorchAd.getInterstitialAdLoader(mActivity, mInterstitialId, mAdListener);
    }

    public void show() {
        // Main calls this only after initInsert has made the instance, and init has already
        // created a loader.
        insertAd.loadAds();

    }

}
