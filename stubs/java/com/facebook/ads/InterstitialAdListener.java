package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: what an interstitial tells its app.
 */
public interface InterstitialAdListener extends AdListener {
    /**
     * The SDK's listener also has onInterstitialDisplayed, which this stub lacks.
     */
    void onInterstitialDismissed(Ad ad);
}
