/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads, not served by the
 * registry). Only the member this project calls. Nothing is contacted; initialisation only
 * notes that the app asked for it.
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
}
