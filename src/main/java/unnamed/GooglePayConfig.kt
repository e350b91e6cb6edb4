package unnamed

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GooglePayConfig {

    val baseRequest = JSONObject()
    val allowedCardNetworks: JSONArray
    val allowedAuthMethods: JSONArray

    init {
        baseRequest.put("apiVersion", 2)
        baseRequest.put("apiVersionMinor", 0)
        // Card networks and auth methods are read once, when this is constructed; later changes in
        // PaymentConfig are not seen by this instance.
        allowedCardNetworks = JSONArray(PaymentConfig.cardNetworks)
        allowedAuthMethods = JSONArray(PaymentConfig.threeDsTypes)
    }


    fun createPaymentsClient(activity: Activity): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(PaymentConfig.environment())
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * An object describing accepted forms of payment by your app, used to determine a viewer's
     * readiness to pay.
     *
     * @return The allowed payment methods.
     */
    fun buildCardPaymentMethod(): JSONObject {
        val cardPaymentMethod = JSONObject()
        val cardPaymentMethodParams = JSONObject()
        cardPaymentMethodParams.put("allowedAuthMethods", allowedAuthMethods)
        cardPaymentMethodParams.put("allowedCardNetworks", allowedCardNetworks)
        // Asks Google Pay to include assurance details about the card in its response.
        cardPaymentMethodParams.put("assuranceDetailsRequired", true)
        cardPaymentMethodParams.put("billingAddressRequired", false)
        cardPaymentMethod.put("type", "CARD")
        cardPaymentMethod.put("parameters", cardPaymentMethodParams)
        return cardPaymentMethod
    }

    /**
     * The card payment method together with the gateway tokenization specification.
     *
     * @return The card payment method used in a payment data request.
     */
    fun buildTokenizedCardPaymentMethod(gatewayMerchantId: String): JSONObject {
        // buildCardPaymentMethod returns a new object on each call, so adding the tokenization
        // spec here does not leak into the ready-to-pay request.
        val cardPaymentMethod = buildCardPaymentMethod()
        val tokenizationSpec = buildGatewayTokenizationSpec(gatewayMerchantId)
        cardPaymentMethod.put("tokenizationSpecification", tokenizationSpec)
        return cardPaymentMethod
    }

    /**
     * Provide Google Pay API with a payment amount, currency, and amount status.
     *
     * @return information about the requested payment.
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun buildTransactionInfo(totalPrice: String): JSONObject {
        val transactionInfo = JSONObject()
        // The price string is passed on unchanged, for example "12.50"; no formatting or rounding
        // happens here.
        transactionInfo.put("totalPrice", totalPrice)
        transactionInfo.put("totalPriceStatus", "FINAL")
        transactionInfo.put("countryCode", "DE")
        transactionInfo.put("currencyCode", "EUR")
        return transactionInfo
    }

    /**
     * Information about the merchant requesting payment information.
     *
     * @return Information about the merchant.
     * @throws JSONException
     */
    @Throws(JSONException::class)
    fun buildMerchantInfo(): JSONObject {
        return JSONObject().put("merchantName", "Example Fare Shop")
    }

    /**
     * Gateway Integration: Identify your processor to Google Pay.
     *
     * @return Payment data tokenization for the CARD payment method.
     * @throws RuntimeException if no gateway parameters are configured.
     */
    @Throws(JSONException::class)
    fun buildGatewayTokenizationSpec(gatewayMerchantId: String): JSONObject {
        val tokenizationSpec = JSONObject()
        val paymentMethodParams = PaymentConfig.buildGatewayParams(gatewayMerchantId)
        // An empty gateway map throws RuntimeException, not JSONException, so the catch in
        // buildPaymentDataRequest does not handle it and it reaches the caller.
        if (paymentMethodParams.isEmpty()) {
            throw RuntimeException(
                "Please edit the Constants.java file to add gateway name and other " + "parameters your processor requires"
            )
        }
        tokenizationSpec.put("type", "PAYMENT_GATEWAY")
        tokenizationSpec.put("parameters", JSONObject(paymentMethodParams))
        return tokenizationSpec
    }


    /**
     * In order to create a Wallet object, pass in a PaymentDataRequest and set the parameters you
     * would like to configure on that object.
     *
     * @return a [PaymentDataRequest] JSON object, or null if it could not be built.
     */
    fun buildPaymentDataRequest(price: String, merchantId: String): JSONObject? {
        return try {
            // Parsing a string copy of baseRequest gives each request its own object, so the puts
            // below never change the shared base.
            val paymentDataRequest = JSONObject(baseRequest.toString())
            paymentDataRequest.put("allowedPaymentMethods", JSONArray().put(buildTokenizedCardPaymentMethod(merchantId)))
            paymentDataRequest.put("transactionInfo", buildTransactionInfo(price))
            paymentDataRequest.put("merchantInfo", buildMerchantInfo())
            paymentDataRequest.put("shippingAddressRequired", false)
            paymentDataRequest
        } catch (e: JSONException) {
            null
        }
    }

    fun checkReadyToPay(activity: Activity, result: ValueHandler<Boolean>) {
        // If either request cannot be built, this returns without ever calling result, so callers
        // get no answer at all in that case.
        val isReadyToPayJson = buildIsReadyToPayRequest() ?: return
        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString()) ?: return
        val task = createPaymentsClient(activity).isReadyToPay(request)
        // The listener is scoped to the activity, so Play services drops it when the activity
        // stops and result is then not called.
        task.addOnCompleteListener(activity) { completedTask ->
            onReadyToPayComplete(result, completedTask)
        }
    }

    /**
     * Builds the request used to check whether the user can pay with Google Pay.
     *
     * @return an IsReadyToPayRequest JSON object, or null if it could not be built.
     */
    fun buildIsReadyToPayRequest(): JSONObject? {
        return try {
            // Copies baseRequest the same way, so the ready-to-pay request and the payment data
            // request never share state.
            val isReadyToPayRequest = JSONObject(baseRequest.toString())
            isReadyToPayRequest.put("allowedPaymentMethods", JSONArray().put(buildCardPaymentMethod()))
            isReadyToPayRequest
        } catch (e: JSONException) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun onReadyToPayComplete(result: ValueHandler<Boolean>, task: Task<Boolean>) {
            result.onResult(task.result)
        }
    }
}
