package de.talnolor.ticketing

import android.app.Activity
import android.content.Context

/**
 * Service interface for purchasing tickets and initiating payment transactions.
 */
interface PaymentService {

    /**
     * Perform all required initialization of the service.
     */
    fun onCreate(context: Context)

    /**
     * @return whether payment is available for the given endpoint.
     */
    suspend fun testPaymentAvailable(backendUrl: String): Boolean

    /**
     * @return key identifying this payment service
     */
    val paymentServiceKey: String

    /**
     * Start a payment for the given product.
     *
     * @param activity    the currently active activity.
     * @param productId   the payment product identifier.
     * @param ticketingId the ticketing identifier associated with the payment.
     * @return the result of the payment
     */
    suspend fun pay(activity: Activity, productId: String, ticketingId: String): Result<String>
}
