package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.q;

/**
 * Service interface for purchasing tickets and initiating payment transactions.
 */

public interface PaymentService {

    /**
     * Perform all required initialization of the service.
     */
    void onCreate(Context context);

    /**
     * @return whether payment is available for the given endpoint.
     */
    Object testPaymentAvailable(String backendUrl, Continuation<? super Boolean> continuation);

    /**
     * @return key identifying this payment service
     */
    String getPaymentServiceKey();

    /**
     * Start a payment for the given product.
     *
     * @param activity    the currently active activity.
     * @param productId   the payment product identifier.
     * @param ticketingId the ticketing identifier associated with the payment.
     * @return the result of the payment
     */
    public Object pay_BWLJW6A(Activity activity, String productId, String ticketingId, Continuation<? super q<String>> $completion);
}
