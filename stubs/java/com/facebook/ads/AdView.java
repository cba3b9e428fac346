package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's banner: a solid placeholder that names its
 * network. A load answers later on the main looper, and a click tells the listener as a real
 * click does.
 */
public class AdView extends TextView implements Ad {
    private AdListener mAdListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * getResources().getDisplayMetrics().density)));
        setBackgroundColor(Color.rgb(24, 119, 242));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Facebook");
        setOnClickListener(v -> {
            if (mAdListener != null) mAdListener.onAdClicked(this);
        });
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        // Always reports loaded; the SDK fetches over the network and may call onError.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) mAdListener.onAdLoaded(this);
        });
    }
}
