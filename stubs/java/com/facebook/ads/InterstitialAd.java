package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial. A load answers later on the main
 * looper, to the listener set by then; show shows only a loaded ad, once, and puts nothing on
 * screen. A destroyed ad loads and shows no more.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;
    private boolean isLoaded, isDestroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isDestroyed) return;
            isLoaded = true;
            if (mAdListener != null) mAdListener.onAdLoaded(this);
        });
    }

    /**
     * Nothing is shown, so onInterstitialDismissed never comes, unlike the SDK.
     */
    public boolean show() {
        if (!isLoaded || isDestroyed) return false;
        isLoaded = false;
        return true;
    }

    public void destroy() {
        isDestroyed = true;
    }
}
