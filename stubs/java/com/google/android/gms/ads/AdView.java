package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner, inflated from a layout: a solid placeholder that names
 * its network. A load answers later on the main looper; a click opens the ad and leaves the app,
 * as a real click does.
 */
public class AdView extends TextView {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(27, 94, 32));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Google");
        setOnClickListener(v -> {
            if (mAdListener == null) return;
            mAdListener.onAdOpened();
            mAdListener.onAdLeftApplication();
        });
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Always reports loaded and ignores the request; the SDK may call onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }
}
