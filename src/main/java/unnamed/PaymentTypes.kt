/*
 * Recognizes a fixed set of nine payment-type codes; isPaymentType is an exact, case-sensitive
 * match against them.
 */
package unnamed

class PaymentTypes {
    companion object {
        private val paymentTypes = listOf<String>(
            "POSTDD",
            "POSTCC",
            "PREPAY",
            "COUPON",
            "PAYPALPEXPRESS",
            "PAYPAL",
            "MHP",
            "GPAY",
            "POSTPP"
        )

        fun isPaymentType(paymentType: String): Boolean {
            return paymentTypes.contains(paymentType)
        }
    }
}
