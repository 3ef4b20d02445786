/*
 * Stand-in for the ads SDK (an ad service that no registry serves): a banner loader; its ad is
 * a solid orange strip put into the given container. A destroyed loader reports nothing more.
 */
package com.ak.torch.shell.loader.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.game.common.listeners.BannerAdListener;
import com.ak.torch.shell.loader.AdLoader;

public class BannerAdLoader extends AdLoader {
    private final ViewGroup container;
    private final BannerAdListener listener;
    private View placeholder;
    private boolean destroyed;

    public BannerAdLoader(Activity activity, String adSpaceId, ViewGroup container, BannerAdListener listener) {
        super(activity, adSpaceId);
        this.container = container;
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (destroyed) {
            return;
        }
        listener.onAdLoadSuccess();
        placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(255, 152, 0));
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density + 0.5f);
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listener.onAdShow();
    }

    @Override
    protected void onLoadFailed(int errorCode, String errorMsg) {
        if (destroyed) {
            return;
        }
        listener.onAdLoadFailed(errorCode, errorMsg);
    }

    public void destroy() {
        destroyed = true;
        container.removeView(placeholder);
    }
}
