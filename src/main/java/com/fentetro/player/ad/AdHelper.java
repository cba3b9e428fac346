/*
 * Shows interstitial and banner ads from Facebook Audience Network and Google Mobile Ads, choosing
 * the network from BuildConfig flags. When both networks are enabled, the integer preferences
 * KEY_INTERSTITIAL_AD_NO and KEY_BANNER_AD_NO make the choice alternate between calls. Each show
 * stores the value that selects the other network next time. Ad listeners report clicks by
 * starting AdClickUpdateService with the AD_CLICKED action. One process-wide instance holds the
 * application context, an interstitial for each enabled network, and the flags the listeners
 * share.
 */
package com.fentetro.player.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import apps.videohdbh.player.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fentetro.player.BuildConfig;

public class AdHelper {
    private static final String TAG = AdHelper.class.getSimpleName();

    /**
     * Lazily created singleton; getInstance always passes the application context, so the instance
     * does not hold on to an Activity.
     */
    private static AdHelper instance;
    private Context mAppContext;
    private PreferenceHelper mPreferenceHelper;
    /**
     * isFbInterstitialShow stops the Facebook interstitial from being shown twice on a second
     * load. isAdOpen is shared by the Google interstitial and banner listeners and marks that an
     * ad was opened, so leaving the app counts as a click.
     */
    private boolean isFbInterstitialShow, isAdOpen;
    private com.facebook.ads.InterstitialAd interstitialAdFb;
    private com.google.android.gms.ads.InterstitialAd interstitialAdGoogle;

    private AdHelper(Context context) {
        mAppContext = context;
        mPreferenceHelper = PreferenceHelper.getInstance(context);
        // Each interstitial is created only when its network flag is set; the show methods use
        // them without null checks and are reached only under the same flags.
        if (BuildConfig.FACEBOOK_AD)
            interstitialAdFb = new com.facebook.ads.InterstitialAd(context, "ADS_ID");
        if (BuildConfig.GOOGLE_AD) {
            interstitialAdGoogle = new com.google.android.gms.ads.InterstitialAd(context);
            interstitialAdGoogle.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        }
    }

    public static AdHelper getInstance(Context context) {
        if (instance == null)
            instance = new AdHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Does nothing unless SHOW_AD is set. With both networks, a stored 1 shows Facebook and stores
     * 2, and the next call shows Google and stores 1. Any other stored value shows nothing and
     * writes nothing. With one network, its ad is shown every time and the value is still written.
     */
    public final void showInterstitialAd() {
        if (BuildConfig.SHOW_AD) {
            if (BuildConfig.FACEBOOK_AD && !BuildConfig.GOOGLE_AD) {
                showFbInterstitialAd();
                mPreferenceHelper.setValue("KEY_INTERSTITIAL_AD_NO", 2);
            } else if (BuildConfig.GOOGLE_AD && !BuildConfig.FACEBOOK_AD) {
                showGoogleInterstitialAd();
                mPreferenceHelper.setValue("KEY_INTERSTITIAL_AD_NO", 1);
            } else {
                switch (mPreferenceHelper.getIntValue("KEY_INTERSTITIAL_AD_NO")) {
                    case 1:
                        showFbInterstitialAd();
                        mPreferenceHelper.setValue("KEY_INTERSTITIAL_AD_NO", 2);
                        break;
                    case 2:
                        showGoogleInterstitialAd();
                        mPreferenceHelper.setValue("KEY_INTERSTITIAL_AD_NO", 1);
                        break;
                }
            }
        }
    }

    private void showFbInterstitialAd() {
        // init Interstitial AD
        AdSettings.clearTestDevices();

        try {
            // Exceptions thrown by the load call are swallowed. Asynchronous errors arrive through
            // the listener set below, which replaces the previous listener on every call.
            interstitialAdFb.loadAd();
        } catch (Exception e) {
        }

        interstitialAdFb.setAdListener(new MyInterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Log.e(TAG, "FB onError() called with: ad = [" + ad + "], adError = [" + adError + "]");
                isFbInterstitialShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                // Skips the show while an earlier one is still on screen; the flag takes the
                // result of show and is cleared on error or dismissal.
                if (!isFbInterstitialShow) {
                    try {
                        isFbInterstitialShow = interstitialAdFb.show();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                isFbInterstitialShow = false;
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                // Each click on the Facebook interstitial sends one AD_CLICKED to the service.
                startAdClickUpdate();
            }
        });
    }

    /**
     * Destroys the Facebook interstitial and resets the show flag; the field keeps the same
     * object, and later shows use it again.
     */
    public final void dismissFbInterstitialAd() {
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
            isFbInterstitialShow = false;
        }
    }

    /**
     * Sets the listener and then requests an ad; the interstitial is shown as soon as it loads.
     */
    private void showGoogleInterstitialAd() {
        Log.e(TAG, "showGoogleInterstitialAd");
// Set the AdListener.
        interstitialAdGoogle.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAdGoogle.show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                isAdOpen = true;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Counts a click only when onAdOpened came first, and clears the flag so that one
                // opening yields at most one click report.
                if (isAdOpen) {
                    isAdOpen = false;
                    startAdClickUpdate();
                }
            }

            @Override
            public void onAdFailedToLoad(int adError) {
                super.onAdFailedToLoad(adError);
                Log.e(TAG, "AdMob: onError() called with:  adError = [" + adError + "]");
                // On no fill, the recursive call sets a new listener and requests again at once,
                // repeating until an ad fills or another error code arrives; other errors are only
                // logged.
                if (adError == AdRequest.ERROR_CODE_NO_FILL) {
                    showGoogleInterstitialAd();
                }
            }
        });
        // Initialize an AdRequest.
        AdRequest.Builder builder = new AdRequest.Builder();
        // Load ads into Interstitial Ads
        interstitialAdGoogle.loadAd(builder.build());
    }

    /**
     * Hands an ad click to AdClickUpdateService, which counts it and reports it to the API server.
     */
    private void startAdClickUpdate() {
        // Uses the stored application context, so the call works from ad callbacks even when no
        // Activity is at hand.
        mAppContext.startService(new Intent(mAppContext, AdClickUpdateService.class).setAction("AD_CLICKED"));
    }

    /**
     * Static, so a container can be hidden without an AdHelper instance; a null view is ignored.
     */
    public static void hideBannerAd(View adContainer) {
        if (adContainer != null) adContainer.setVisibility(View.GONE);
    }

    /**
     * The container must hold both flFbAdContainer and adViewGoogle; if either is missing, the
     * container is left visible and empty. Both children start hidden, and at most one is then
     * shown. With both networks, a stored 1 shows Facebook (which stores 2) and a stored 2 shows
     * Google (which stores 1). Any other value leaves both children hidden.
     */
    public final void showBannerAd(View adContainer) {
        if (adContainer != null) {
            if (!BuildConfig.SHOW_AD) {
                adContainer.setVisibility(View.GONE);
            } else {
                adContainer.setVisibility(View.VISIBLE);

                FrameLayout flFbAdContainer = adContainer.findViewById(R.id.flFbAdContainer);
                AdView adViewGoogle = adContainer.findViewById(R.id.adViewGoogle);
                if (flFbAdContainer != null && adViewGoogle != null) {
                    flFbAdContainer.setVisibility(View.GONE);
                    adViewGoogle.setVisibility(View.GONE);

                    if (BuildConfig.FACEBOOK_AD && !BuildConfig.GOOGLE_AD) {
                        showFbBannerAd(flFbAdContainer);
                    } else if (BuildConfig.GOOGLE_AD && !BuildConfig.FACEBOOK_AD) {
                        Log.e(TAG, "showGoogleBannerAd");
                        adViewGoogle.setVisibility(View.VISIBLE);
                        AdRequest.Builder builder = new AdRequest.Builder();
                        // Uses the same open-then-leave click counting as the Google interstitial,
                        // sharing the isAdOpen flag with it.
                        adViewGoogle.setAdListener(new AdListener() {

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                isAdOpen = true;
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                if (isAdOpen) {
                                    isAdOpen = false;
                                    startAdClickUpdate();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int adError) {
                                super.onAdFailedToLoad(adError);
                                Log.e(TAG, "AdMob: onError() called with:  adError = [" + adError + "]");
                            }
                        });
                        adViewGoogle.loadAd(builder.build());

                        // Stores 1, the same value the alternating branch writes after a Google
                        // banner.
                        mPreferenceHelper.setValue("KEY_BANNER_AD_NO", 1);
                    } else {
                        switch (mPreferenceHelper.getIntValue("KEY_BANNER_AD_NO")) {
                            case 1:
                                showFbBannerAd(flFbAdContainer);
                                break;
                            case 2:
                                Log.e(TAG, "showGoogleBannerAd");
                                adViewGoogle.setVisibility(View.VISIBLE);
                                AdRequest.Builder builder = new AdRequest.Builder();
                                // Same click counting as the Google-only branch above.
                                adViewGoogle.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdOpened() {
                                        super.onAdOpened();
                                        isAdOpen = true;
                                    }

                                    @Override
                                    public void onAdLeftApplication() {
                                        super.onAdLeftApplication();
                                        if (isAdOpen) {
                                            isAdOpen = false;
                                            startAdClickUpdate();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int adError) {
                                        super.onAdFailedToLoad(adError);
                                        Log.e(TAG, "AdMob: onError() called with:  adError = [" + adError + "]");
                                    }
                                });
                                adViewGoogle.loadAd(builder.build());

                                // Stores 1, so the next banner shown with both networks comes from
                                // Facebook.
                                mPreferenceHelper.setValue("KEY_BANNER_AD_NO", 1);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a new 50-dp-high Facebook banner view to the container and loads it; apart from
     * reporting clicks, its listener only logs.
     */
    private void showFbBannerAd(FrameLayout flFbAdContainer) {
        flFbAdContainer.setVisibility(View.VISIBLE);
        // Removes the banner view from an earlier call, so repeated calls do not stack views.
        flFbAdContainer.removeAllViews();
        // instantiate an ad view object.
        AdSettings.clearTestDevices();
        com.facebook.ads.AdView mAdViewFb = new com.facebook.ads.AdView(mAppContext, "ADS_ID", AdSize.BANNER_HEIGHT_50);
        flFbAdContainer.addView(mAdViewFb);
        mAdViewFb.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "onError() called with: ad = [" + ad + "], adError = [" + adError + "]");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "onAdLoaded() called with: ad = [" + ad + "]");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked() called with: ad = [" + ad + "]");
                startAdClickUpdate();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression() called with: ad = [" + ad + "]");
            }
        });
        mAdViewFb.loadAd();
        // Stored after every Facebook banner, so with both networks the next showBannerAd call
        // picks Google.
        mPreferenceHelper.setValue("KEY_BANNER_AD_NO", 2);
    }


}
