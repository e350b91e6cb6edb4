/*
 * Keeps a fixed list of payment system names and checks, by exact case-sensitive match, whether a
 * name is in it.
 */
package unnamed

class PaymentSystems {
    companion object {

        private val paymentSystems: List<String> = listOf(
            "LOGPAY", "PAYPAL", "COUPON", "MONHEIM_PASS", "GOOGLE_PAY"
        )

        fun isSupportedPaymentSystem(paymentSystem: String): Boolean {
            return paymentSystems.contains(paymentSystem)
        }
    }
}
