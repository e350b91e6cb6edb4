// Stand-in for Google Pay's IsReadyToPayRequest (play-services-wallet is not served on Maven
// Central): holds the request JSON as given.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
    public final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
