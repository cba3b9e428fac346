package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, which no registry here serves: what an ad tells its app.
 */
public abstract class AdListener {
    /**
     * Google Mobile Ads also has onAdClosed; this stub lacks it.
     */
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
