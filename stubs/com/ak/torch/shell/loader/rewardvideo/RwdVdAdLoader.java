/*
 * Stand-in for the ads SDK (an ad service that no registry serves): a rewarded video loader;
 * once loaded it is ready, and show plays the video to its end at once.
 */
package com.ak.torch.shell.loader.rewardvideo;

import android.app.Activity;

import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.loader.AdLoader;

public class RwdVdAdLoader extends AdLoader {
    private final RwdVdAdListener listener;
    private boolean ready;

    public RwdVdAdLoader(Activity activity, String adSpaceId, RwdVdAdListener listener) {
        super(activity, adSpaceId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        ready = true;
        listener.onAdLoadSuccess();
    }

    @Override
    protected void onLoadFailed(int errorCode, String errorMsg) {
        listener.onAdLoadFailed(errorCode, errorMsg);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                listener.onAdVideoPlay();
                listener.onAdClose(true);
            }
        });
    }
}
