package com.google.android.gms.ads;

/** Stand-in for the ad service's listener: the stand-in service never calls it, as no ad loads. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
