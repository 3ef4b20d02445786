/*
 * Stand-in for the ads SDK (an ad service that no registry serves): it keeps the app key and
 * makes the loaders, which show plain placeholders in place of ads.
 */
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.loader.banner.BannerAdLoader;
import com.ak.torch.shell.loader.interstital.InterstitialAdLoader;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;

/**
 * Stores initSdk's key, so isInitialised turns true once a non-null key is given, and each getter
 * builds a new loader.
 */
public class TorchAd {
    private static String appKey;

    public static void initSdk(Context context, String key, boolean debug, boolean test) {
        appKey = key;
        Log.i("TorchAd", "initSdk " + key + " debug=" + debug + " test=" + test);
    }

    public static boolean isInitialised() {
        return appKey != null;
    }

    public static BannerAdLoader getBannerAdLoader(Activity activity, String adSpaceId, ViewGroup container, BannerAdListener listener) {
        return new BannerAdLoader(activity, adSpaceId, container, listener);
    }

    public static InterstitialAdLoader getInterstitialAdLoader(Activity activity, String adSpaceId, InterstitialAdListener listener) {
        return new InterstitialAdLoader(activity, adSpaceId, listener);
    }

    public static RwdVdAdLoader getRwdVdAdLoader(Activity activity, String adSpaceId, RwdVdAdListener listener) {
        return new RwdVdAdLoader(activity, adSpaceId, listener);
    }
}
