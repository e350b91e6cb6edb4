/*
 * Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which the package
 * registry here does not serve. Only the members the app calls; Google Pay is never ready and
 * no payment is ever made: isReadyToPay answers false and loadPaymentData fails.
 */
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return json == null ? null : new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
