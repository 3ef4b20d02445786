/*
 * Shows a TorchAd banner inside a FrameLayout overlaid on the activity at the top or bottom, and
 * reports ad events to Unity as "Banner|event" strings via Main.UnitySendMessage. init must run
 * first: it creates and attaches the container that show, close and setUp use. Each show discards
 * the previous loader and loads a new one into the current container; setUp rebuilds the container
 * in the new position.
 */
package com.qihoo.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.loader.banner.BannerAdLoader;

public class Banner {
    private final String TAG = "Unity_QihooAds_Banner";
    Activity mActivity = null;
    String mBannerID = "";
    boolean mPosUp = false;
    boolean mMatchWidth = false;
    FrameLayout bannerContainer;
    BannerAdLoader bannerAd;
    private boolean mIsInit = false;
    /**
     * A value of -1 means density has not been read yet; dpToPx caches it on first use.
     */
    private float density = -1;

    private BannerAdListener mAdListener = new BannerAdListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow");
            Main.UnitySendMessage("Banner|onADExposure");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            Main.UnitySendMessage("Banner|onADClicked");
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose");
            Main.UnitySendMessage("Banner|onADClosed");
        }

        @Override
        public void onAdLoadSuccess() {
            Log.i(TAG, "onAdReady");
            Main.UnitySendMessage("Banner|onADReceive");
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            Log.i(TAG, "onAdFailed=" + errorMsg);
            // The error code is appended after a second pipe, for example "Banner|onNoAD|3" for
            // code 3.
            Main.UnitySendMessage("Banner|onNoAD|" + errorCode);
        }
    };

    public void init(Activity activity, String bannerID, int posUp, int matchWidth) {
        Log.i(TAG, "init");
        mActivity = activity;
        mBannerID = bannerID;
        // Any nonzero value counts as true, so posUp 2 places the banner at the top.
        mPosUp = (posUp != 0);
        mMatchWidth = (matchWidth != 0);
        mIsInit = true;
        // The container is attached during init, so show can load into it at once.
        setBannerLayout(mActivity, mPosUp, mMatchWidth);
    }

    private void resume() {
        // Each show closes what an earlier show left, then builds a new loader into the current
        // container and loads it. close destroys it.
        close();
        bannerAd = TorchAd.getBannerAdLoader(mActivity, mBannerID, bannerContainer, mAdListener);
        bannerAd.loadAds();
    }

    public boolean isReady() {
        // Reports only that init ran, not that an ad has loaded.
        return mIsInit;
    }

    public void show() {
        if (mIsInit) {
            resume();
        } else {
            Log.e(TAG, "Banner没有初始化完成");
        }
    }

    public void close() {
        // Before init bannerContainer is still null, so the guard logs instead of touching it.
        if (mIsInit) {
            bannerContainer.removeAllViews();
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        } else {
            Log.e(TAG, "Banner没有初始化完成");
        }
    }

    public void setUp(boolean posUp) {
        mPosUp = posUp;
        // The loader is destroyed and the old container removed before a new one is built. show
        // must be called again to load into the new one.
        close();
        ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        setBannerLayout(mActivity, mPosUp, mMatchWidth);
    }

    /*
    设置Banner并添加到界面里
     */
    public void setBannerLayout(Activity activity, boolean posUp, boolean matchWidth) {
        //创建代码容器 FrameLayout
        bannerContainer = new FrameLayout(activity);

        //创建容器布局参数
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (posUp) {
            bannerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // A fixed 320dp width is applied only when matchWidth is false; on a density of 2 that is
        // 640px.
        if (!matchWidth)
            bannerParams.width = dpToPx(activity, 320);
        //将bannerContainer添加到Activity中
        activity.addContentView(bannerContainer, bannerParams);
    }

    //UI界面只要是用密度单位为单位，需要转化一下
    public int dpToPx(Context context, int dp) {
        // Density is read once and reused; with 2.75, 320dp gives 880 + 0.5 = 880.5, truncated to
        // 880px.
        density = (density > 0) ? density : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
