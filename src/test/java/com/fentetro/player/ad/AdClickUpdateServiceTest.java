/*
 * Drives AdClickUpdateService under Robolectric against a MockWebServer on the port of
 * api_base_url, then reads the results back through PreferenceHelper. The tests expect an
 * AD_CLICKED intent to raise the day's click count in KEY_AD_CLICK_PREFERENCE and, with a network
 * up, to send an updateAdMob request. The service should stop itself only on a status 1 reply.
 * canShowAd should turn false at the third click and true again once the stored click time is a
 * day old.
 */
package com.fentetro.player.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import apps.videohdbh.player.R;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AdClickUpdateServiceTest {
    private Application mApp;
    private PreferenceHelper mPreferenceHelper;
    private MockWebServer mServer = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Clears the static helpers first; otherwise a PreferenceHelper from an earlier test would
        // still point at that test's Application.
        Singletons.reset();
        mApp = RuntimeEnvironment.getApplication();
        mPreferenceHelper = PreferenceHelper.getInstance(mApp);
        mServer.start(InetAddress.getByName("127.0.0.1"), Uri.parse(mApp.getString(R.string.api_base_url)).getPort());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void eachClickIsCountedAndSentUntilStatusOneStopsTheService() throws Exception {
        ServiceController<AdClickUpdateService> controller = Robolectric.buildService(AdClickUpdateService.class, click()).create();
        AdClickUpdateService service = controller.get();

        // Each reply is queued before the click it answers; status 0 must leave the service
        // running.
        mServer.enqueue(new MockResponse().setBody("{\"status\":0}"));
        controller.startCommand(0, 1);
        assertEquals(1, clickCount());
        assertTrue(mPreferenceHelper.getLongValue("KEY_AD_CLICK_TIME_PREFERENCE") > 0);
        assertUpdateSent();
        // With done always false, this gives the status 0 reply its full half second to arrive
        // before the check that it did not stop the service.
        idleUntil(() -> false);
        assertFalse(shadowOf(service).isStoppedBySelf());

        mServer.enqueue(new MockResponse().setBody("{\"status\":1}"));
        // withIntent swaps in a fresh click for the second start command, which gets start id 2.
        controller.withIntent(click()).startCommand(0, 2);
        assertEquals(2, clickCount());
        assertUpdateSent();
        // Waits up to about half a second for the status 1 reply to stop the service.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutNetworkTheClickIsCountedButNotSent() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the click must still be counted, but no request may reach the
        // server.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        Robolectric.buildService(AdClickUpdateService.class, click()).create().startCommand(0, 1);
        idleUntil(() -> false);
        assertEquals(1, clickCount());
        assertEquals(0, mServer.getRequestCount());
    }

    @Test
    public void anIntentWithoutActionChangesNothing() throws Exception {
        Robolectric.buildService(AdClickUpdateService.class, new Intent()).create().startCommand(0, 1);
        idleUntil(() -> false);
        assertEquals("", mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", ""));
        assertEquals(0, mServer.getRequestCount());
    }

    @Test
    public void canShowAdStopsAtTheThirdClickOfADayAndClearsAnOlderRecord() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        ServiceController<AdClickUpdateService> controller = Robolectric.buildService(AdClickUpdateService.class, click()).create();
        AdClickUpdateService service = controller.get();
        assertTrue(service.canShowAd());
        // Two clicks give a count of 2, which still allows ads; the third click makes canShowAd
        // false.
        controller.startCommand(0, 1).startCommand(0, 2);
        assertTrue(service.canShowAd());
        controller.startCommand(0, 3);
        assertFalse(service.canShowAd());

        // Moving the stored click time back one day makes the record a day old, so canShowAd is
        // expected to clear it and allow ads again.
        mPreferenceHelper.setValue("KEY_AD_CLICK_TIME_PREFERENCE", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        assertTrue(service.canShowAd());
        assertEquals("", mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", ""));
    }

    private static Intent click() {
        return new Intent().setAction("AD_CLICKED");
    }

    private int clickCount() {
        String record = mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", "");
        // Gson returns null for an empty record, so this helper works only after a click has
        // stored one.
        return new Gson().fromJson(record, AdClickPreferenceObj.class).getCount();
    }

    private void assertUpdateSent() throws InterruptedException {
        // Idles the main looper so work the service posted there runs, then waits up to five
        // seconds; takeRequest returns null on timeout, and the test then fails at getBody.
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        String body = request.getBody().readUtf8();
        // The body is the assertion message, so a failure shows what was sent.
        assertTrue(body, body.contains("\"appname\":\"Player\"") && body.contains("\"bundle\":\"apps.videohdbh.player\""));
    }

    /**
     * Runs the main looper, where call results arrive, until done or about half a second passes.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 25 rounds of 20 ms make the half second; when done stays false, every round runs.
        for (int i = 0; i < 25 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
