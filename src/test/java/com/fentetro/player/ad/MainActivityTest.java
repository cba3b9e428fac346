/*
 * Launches MainActivity under Robolectric with fresh singletons and checks the first-run ad
 * choice. The banner container shows, the interstitial turn has moved to 2, and a click on the
 * Facebook banner starts AdClickUpdateService with AD_CLICKED.
 */
package com.fentetro.player.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import apps.videohdbh.player.R;

import com.fentetro.player.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    @Test
    public void launchShowsTheBannerAndItsClickStartsTheService() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers the posted ad loads before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAdContainer).getVisibility());
        // On first run the unset key reads as 1, so after onCreate's interstitial the next turn is
        // stored as 2.
        assertEquals(2, PreferenceHelper.getInstance(activity).getIntValue("KEY_INTERSTITIAL_AD_NO"));

        ViewGroup flFbAdContainer = activity.findViewById(R.id.flFbAdContainer);
        assertEquals(View.VISIBLE, flFbAdContainer.getVisibility());
        // The Facebook banner is the container's first child; its click reaches the helper through
        // the onAdClicked listener.
        flFbAdContainer.getChildAt(0).performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("AD_CLICKED", started.getAction());
        assertEquals(AdClickUpdateService.class.getName(), started.getComponent().getClassName());
    }
}
