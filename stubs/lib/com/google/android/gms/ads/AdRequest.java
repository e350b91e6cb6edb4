/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served by the
 * registry). Only the members this project calls, and the "no fill" error code the stand-in
 * AdView reports.
 */
package com.google.android.gms.ads;

/**
 * A request for one ad.
 */
public class AdRequest {

    /** The ad request succeeded, but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
