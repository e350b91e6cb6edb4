/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, not served by the
 * registry). Only the member this project calls. Nothing is contacted; it records that the app
 * asked for initialisation.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ad services.
 */
public final class MobileAds {

    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = context != null;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
