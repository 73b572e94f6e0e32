package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener: the callbacks the app overrides, doing nothing by
 * default.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
