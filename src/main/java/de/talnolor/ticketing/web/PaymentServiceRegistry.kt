/*
 * Builds a process-wide list of payment services from class names held in string resources, then
 * looks services up by key. loadPaymentServices must run before findPaymentService, because the
 * list is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package de.talnolor.ticketing.web

import android.content.Context
import de.talnolor.android.R
import de.talnolor.ticketing.PaymentService
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

object PaymentServiceRegistry {
    private lateinit var paymentServices: List<PaymentService>

    // Instantiates every PaymentService class named by a haf_class_name_payment_service_* string resource
    fun loadPaymentServices(context: Context) {
        // Only classes whose directly declared interfaces include PaymentService are kept, and
        // each instance gets onCreate(context) before it is stored.
        paymentServices = R.string::class.java.fields
            .filter { it.name.startsWith("haf_class_name_payment_service_") }
            .map { stringField ->
                context.getString((stringField.tryGetValue(null) ?: 0) as Int).tryGetClass()
            }
            .filter { serviceClass ->
                serviceClass?.interfaces?.any { it.name == PaymentService::class.java.name } == true
            }
            .mapNotNull { serviceClass ->
                (serviceClass?.newInstance() as? PaymentService)?.apply { onCreate(context) }
            }
    }

    fun findPaymentService(paymentServiceKey: String): PaymentService? {
        // If two services share a key, the first one loaded wins.
        return paymentServices.firstOrNull { it.paymentServiceKey == paymentServiceKey }
    }
}
