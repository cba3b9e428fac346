package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' interstitial. A load answers later on the main looper, to the
 * listener set by then; show opens only a loaded ad, once, and puts nothing on screen.
 */
public class InterstitialAd {
    private AdListener mAdListener;
    private boolean isLoaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the SDK needs an ad unit id set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            isLoaded = true;
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }

    public void show() {
        if (!isLoaded) return;
        isLoaded = false;
        if (mAdListener != null) mAdListener.onAdOpened();
    }
}
