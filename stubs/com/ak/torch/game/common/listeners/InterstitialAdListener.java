/*
 * Stand-in for the ads SDK (an ad service that no registry serves): the events of an interstitial.
 */
package com.ak.torch.game.common.listeners;

public interface InterstitialAdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdLoadSuccess();

    void onAdLoadFailed(int errorCode, String errorMsg);
}
