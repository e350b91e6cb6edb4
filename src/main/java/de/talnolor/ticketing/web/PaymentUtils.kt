package de.talnolor.ticketing.web

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

object PaymentUtils {
    @JvmStatic
    fun pay(
        activity: Activity,
        lifecycleOwner: LifecycleOwner,
        paymentServiceKey: String,
        referenceKey: String,
        payload: String,
        callback: ResultCallback<Result<String>>
    ) {
        val paymentService = PaymentServiceRegistry.findPaymentService(paymentServiceKey)
        // The callback gets a failure when no service matches the key. Otherwise the service's own
        // result is passed on once the owner is started.
        if (paymentService == null || lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted {
                callback.accept(
                    paymentService.pay(activity, referenceKey, payload)
                )
            } == null
        ) {
            // no payment service registered for this key
            callback.accept(Result.failure(RuntimeException("unsupported payment type")))
        }
    }

    @JvmStatic
    fun testPaymentAvailable(
        lifecycleOwner: LifecycleOwner,
        paymentServiceKey: String,
        testPayload: String,
        callback: ResultCallback<Boolean>
    ) {
        val paymentService = PaymentServiceRegistry.findPaymentService(paymentServiceKey)
        // Same rule as pay: an unknown key reports false.
        if (paymentService == null || lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted { callback.accept(paymentService.testPaymentAvailable(testPayload)) } == null) {
            // no payment service registered for this key
            callback.accept(false)
        }
    }
}
