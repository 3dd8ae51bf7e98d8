package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad service's banner, which no registry here serves: a request is taken and
 * stays loading, as this service never serves an ad, so the banner stays empty.
 */
public class AdView extends FrameLayout {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /**
     * Stays true after any loadAd, unlike the SDK, which clears it once loading ends.
     */
    public boolean isLoading() {
        return request != null;
    }
}
