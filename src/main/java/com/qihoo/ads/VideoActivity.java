package com.qihoo.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RelativeLayout;

import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;

/**
 * Loads one rewarded video for the placement id passed in the "VideoKey" extra, shows it once
 * ready, and relays each ad event to Unity as an "Incent|..." message.
 */
public class VideoActivity extends Activity {
    private final String TAG = "Unity_VendorAds_Video";

    RwdVdAdLoader mAdLoader;
    String mVideoId = "";
    Handler mHandler = new Handler();

    private RwdVdAdListener mAdListener = new RwdVdAdListener() {
        @Override
        public void onAdLoadSuccess() {
            Log.i(TAG, "onAdReady");
            Main.UnitySendMessage("Incent|onADReceive");
        }

        @Override
        public void onAdLoadFailed(int errCode, String errMsg) {
            Log.i(TAG, "onAdFailed,errMsg=" + errMsg);
            Main.UnitySendMessage("Incent|onNoAD|" + errCode);
            // A failed load ends the activity; Unity gets the error code after "onNoAD|".
            finish();
        }

        @Override
        public void onAdVideoPlay() {
            Log.i(TAG, "onAdShow");
            Main.UnitySendMessage("Incent|onADExposure");
        }

        @Override
        public void onAdVideoStop() {
            Log.i(TAG, "onADStop");
            Main.UnitySendMessage("Incent|onADStop");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            Main.UnitySendMessage("Incent|onADClick");
        }

        @Override
        public void onAdClose(boolean isPlayComplete) {
            if (isPlayComplete) {
                Log.i(TAG, "onVideoPlayComplete");
                Main.UnitySendMessage("Incent|onADComplete");
            } else {
                Log.i(TAG, "onADIncomplete");
                Main.UnitySendMessage("Incent|onADIncomplete");
            }
            // The result is reported to Unity before finishing, whether or not the video played to
            // the end.
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        this.setContentView(new RelativeLayout(this));

        // The launching intent must carry extras with "VideoKey"; getExtras() returns null when
        // the intent has none.
        mVideoId = getIntent().getExtras().getString("VideoKey");

        Log.i(TAG, "init:" + mVideoId);
        mAdLoader = TorchAd.getRwdVdAdLoader(this,mVideoId,mAdListener);
        mAdLoader.loadAds();

        checkShow();
    }

    // Polls every second until the ad is ready, then shows it
    private void checkShow() {
        // The Handler is tied to this thread's looper, so checks and show() run on the UI thread.
        // Each miss posts a new one-second delay, giving checks at about 1 s, 2 s, 3 s after
        // onCreate until isReady() is true or the activity is destroyed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mAdLoader.isReady()) {
                    checkShow();
                } else {
                    mAdLoader.show();
                }
            }
        },1000);
    }

    @Override
    protected void onDestroy() {
        // Polling ends with the activity, also when the ad never gets ready.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
