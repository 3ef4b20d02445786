/*
 * Stand-in for the ads SDK (an ad service that no registry serves): what its loaders share.
 * A loader made before initSdk, or without an ad space id, fails its load with that cause's code.
 * Every callback comes on the main looper.
 */
package com.ak.torch.shell.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ak.torch.shell.TorchAd;

public abstract class AdLoader {
    private static final int ERROR_NOT_INITIALISED = 1;
    private static final int ERROR_NO_AD_SPACE = 2;

    protected final Activity activity;
    private final int errorCode;

    protected AdLoader(Activity activity, String adSpaceId) {
        this.activity = activity;
        errorCode = !TorchAd.isInitialised() ? ERROR_NOT_INITIALISED : TextUtils.isEmpty(adSpaceId) ? ERROR_NO_AD_SPACE : 0;
    }

    public void loadAds() {
        post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    onLoaded();
                } else {
                    onLoadFailed(errorCode, errorCode == ERROR_NOT_INITIALISED ? "initSdk not called" : "no ad space id");
                }
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(int errorCode, String errorMsg);

    protected void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
