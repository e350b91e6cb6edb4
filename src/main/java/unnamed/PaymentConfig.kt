package unnamed

/**
 * Google Pay settings for the LogPay gateway.
 */
object PaymentConfig {

    /**
     * Production allows one attempt, and other environments allow three.
     */
    val retryCount: Int = if (AccountKeys.isProduction()) 1 else 3

    val cardNetworks: List<String> = listOf("AMEX", "MASTERCARD", "VISA")
    val threeDsTypes: List<String> = listOf("CRYPTOGRAM_3DS")

    /**
     * Google Pay's production environment for the live system, its test environment otherwise.
     */
    fun environment(): Int = if (AccountKeys.isProduction()) com.google.android.gms.wallet.WalletConstants.ENVIRONMENT_PRODUCTION
        else com.google.android.gms.wallet.WalletConstants.ENVIRONMENT_TEST

    fun buildGatewayParams(merchantId: String): Map<String, String> {
        return mapOf(
            "gateway" to "logpay",
            "gatewayMerchantId" to merchantId
        )
    }
}
