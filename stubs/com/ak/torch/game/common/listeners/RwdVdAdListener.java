/*
 * Stand-in for the ads SDK (an ad service that no registry serves): the events of a rewarded video.
 */
package com.ak.torch.game.common.listeners;

public interface RwdVdAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int errCode, String errMsg);

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClick();

    void onAdClose(boolean isPlayComplete);
}
