/*
 * Runs MainActivity from start to end under Robolectric. It brings the activity to resumed and
 * drains the main looper so the ad loads answer, and can click whichever banner is showing. It
 * then runs each queued service intent and pumps the looper while it waits for the API server.
 * Last, it lays out the window at the display size and saves it as a PNG.
 */
package com.fentetro.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import apps.videohdbh.player.R;

import com.fentetro.player.ad.AdClickUpdateService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its Android host here: `mvn -q test -Dtest=AppLauncher`, with
 * `-Dclick=true` to tap the banner. It hands each service intent that the app starts to its
 * service, as Android would, and draws the screen into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setup drives create, start and resume, so onCreate has already asked for both ads.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ad loads post their answers to the main looper; idling delivers them before anything is
        // clicked or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        if (Boolean.getBoolean("click")) {
            ViewGroup flFbAdContainer = activity.findViewById(R.id.flFbAdContainer);
            // Picks the banner that is showing: the first child of flFbAdContainer when that
            // container is visible, otherwise adViewGoogle.
            View banner = flFbAdContainer.getVisibility() == View.VISIBLE
                    ? flFbAdContainer.getChildAt(0) : activity.findViewById(R.id.adViewGoogle);
            banner.performClick();
        }
        Intent intent;
        // getNextStartedService takes intents off the queue one at a time, so the loop ends only
        // when no started service is left, including any that a run itself starts.
        while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            System.out.println("Started " + intent);
            // startCommand(0, 1) hands onStartCommand no flags and start id 1.
            ServiceController<AdClickUpdateService> service =
                    Robolectric.buildService(AdClickUpdateService.class, intent).create().startCommand(0, 1);
            // Until the API server's reply stops the service, or for about five seconds.
            for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // Delivers anything the last service run posted, so it shows in the drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Measured and laid out by hand at exactly the display size, so draw fills a bitmap of the
        // same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // A relative path, so the PNG lands under target of the directory the test runs from.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getLocalClassName() + "; screen in " + file.getAbsolutePath());
    }
}
