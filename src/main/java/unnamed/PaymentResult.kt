package unnamed

/**
 * The CiBo service's answer to a paid check-in: the payment page to open, if the payment needs one.
 */
data class PaymentResult(val redirectUrl: String?)
