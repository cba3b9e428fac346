/*
 * Checks how AdHelper rotates between the two ad networks, as seen through PreferenceHelper.
 * KEY_INTERSTITIAL_AD_NO and KEY_BANNER_AD_NO start unset, read as 1, and should flip between 2
 * and 1 with each show. The tests also check that interstitial flags change only after the main
 * looper delivers the load. A Google banner click should start AdClickUpdateService with
 * AD_CLICKED.
 */
package com.fentetro.player.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.videohdbh.player.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private Application mApp;
    private AdHelper mAdHelper;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        mApp = RuntimeEnvironment.getApplication();
        mAdHelper = AdHelper.getInstance(mApp);
    }

    @Test
    public void interstitialsAlternateAndShowOnceLoaded() throws Exception {
        mAdHelper.showInterstitialAd();
        // An unset key reads as 1, which is the Facebook turn; after showing, 2 is expected, so
        // the next call goes to Google.
        assertEquals(2, PreferenceHelper.getInstance(mApp).getIntValue("KEY_INTERSTITIAL_AD_NO"));
        assertFalse(flag("isFbInterstitialShow"));
        // isFbInterstitialShow stays false until idling delivers the posted load answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flag("isFbInterstitialShow"));

        mAdHelper.dismissFbInterstitialAd();
        assertFalse(flag("isFbInterstitialShow"));

        mAdHelper.showInterstitialAd();
        // The second call takes Google's turn and writes 1 back.
        assertEquals(1, PreferenceHelper.getInstance(mApp).getIntValue("KEY_INTERSTITIAL_AD_NO"));
        shadowOf(Looper.getMainLooper()).idle();
        // isAdOpen should be set once the Google load answers and show opens the ad.
        assertTrue(flag("isAdOpen"));
    }

    @Test
    public void bannersAlternateAndAGoogleClickStartsTheService() {
        // Inflating activity_main gives the same container views that MainActivity passes to
        // showBannerAd, with no activity started.
        View container = LayoutInflater.from(mApp).inflate(R.layout.activity_main, null);
        ViewGroup flFbAdContainer = container.findViewById(R.id.flFbAdContainer);
        View adViewGoogle = container.findViewById(R.id.adViewGoogle);

        mAdHelper.showBannerAd(container);
        assertEquals(View.VISIBLE, flFbAdContainer.getVisibility());
        assertEquals(1, flFbAdContainer.getChildCount());
        assertEquals(View.GONE, adViewGoogle.getVisibility());
        // The first banner is Facebook's, added as the container's only child, while the Google
        // view stays GONE.
        assertEquals(2, PreferenceHelper.getInstance(mApp).getIntValue("KEY_BANNER_AD_NO"));

        mAdHelper.showBannerAd(container);
        assertEquals(View.GONE, flFbAdContainer.getVisibility());
        assertEquals(View.VISIBLE, adViewGoogle.getVisibility());
        assertEquals(1, PreferenceHelper.getInstance(mApp).getIntValue("KEY_BANNER_AD_NO"));

        // A Google click fires onAdOpened and then onAdLeftApplication; the test expects the
        // service to start from that.
        adViewGoogle.performClick();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals("AD_CLICKED", started.getAction());
        assertEquals(AdClickUpdateService.class.getName(), started.getComponent().getClassName());

        // hideBannerAd is static and takes the container itself, which it is expected to set GONE.
        AdHelper.hideBannerAd(container);
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Reads a private boolean of AdHelper by reflection, so renaming that field breaks this test
     * when it runs, not when it compiles.
     */
    private boolean flag(String name) throws ReflectiveOperationException {
        Field field = AdHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(mAdHelper);
    }
}
