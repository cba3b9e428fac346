/*
 * Sets up the app's one screen and hands the ads to AdHelper: the banner goes into llAdContainer
 * and an interstitial is asked for at once. On teardown the Facebook interstitial is dismissed
 * first.
 */
package com.fentetro.player;

import android.app.Activity;
import android.os.Bundle;

import apps.videohdbh.player.R;

import com.fentetro.player.ad.AdHelper;

/**
 * Launcher: shows the banner in its container and the interstitial.
 */
public class MainActivity extends Activity {
    private AdHelper mAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept in a field so onDestroy dismisses through the same helper that showed the ads.
        mAdHelper = AdHelper.getInstance(this);
        mAdHelper.showBannerAd(findViewById(R.id.llAdContainer));
        mAdHelper.showInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        mAdHelper.dismissFbInterstitialAd();
        super.onDestroy();
    }
}
