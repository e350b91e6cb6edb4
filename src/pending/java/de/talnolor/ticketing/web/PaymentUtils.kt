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
        // The callback gets a failure both when no service matches the key and when f returns
        // null. Otherwise the service's own result is passed on.
        if (paymentService == null || lifecycleOwner.lifecycle.coroutineScope.f {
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
        // Same rule as pay: an unknown key, or a null from f, reports false.
        if (paymentService == null || lifecycleOwner.lifecycle.coroutineScope.f { callback.accept(paymentService.testPaymentAvailable(testPayload)) } == null) {
            // no payment service registered for this key
            callback.accept(false)
        }
    }
}
