/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served by the
 * registry). Only the callbacks this project overrides, and the failure the stand-in AdView
 * reports.
 */
package com.google.android.gms.ads;

/**
 * Callbacks of an ad view; an app overrides those it needs, the others ignore the event.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
