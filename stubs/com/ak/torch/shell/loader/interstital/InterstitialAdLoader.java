/*
 * Stand-in for the ads SDK (an ad service that no registry serves): an interstitial loader; its
 * ad is a plain dialog, and dismissing it closes the ad.
 */
package com.ak.torch.shell.loader.interstital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ak.torch.game.common.listeners.InterstitialAdListener;
import com.ak.torch.shell.loader.AdLoader;

public class InterstitialAdLoader extends AdLoader {
    private final InterstitialAdListener listener;

    public InterstitialAdLoader(Activity activity, String adSpaceId, InterstitialAdListener listener) {
        super(activity, adSpaceId);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSuccess();
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdClose();
                    }
                })
                .show();
        listener.onAdShow();
    }

    @Override
    protected void onLoadFailed(int errorCode, String errorMsg) {
        listener.onAdLoadFailed(errorCode, errorMsg);
    }
}
