/*
 * Holds the state of a flex-ticket subscription screen as LiveData and starts the requests behind
 * it. purchaseProduct asks for a price, submitPurchase fetches payment methods, and payPrice
 * starts the purchase with selectedPaymentMethod, either directly or after collecting PayPal
 * device data. All requests report to one shared callback, which toggles progressVisible and
 * routes each finished process by name into price, priceValue, methodName, paymentMethodsLiveData
 * or purchaseDone, or into message when a failure is pending. initFlexProduct has to be called
 * first, since flexProduct is lateinit.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.norlalin.htd.android.lib.flexticket.FlexProduct

class FlexProductViewModel : ViewModel() {

    lateinit var flexProduct: FlexProduct
    val paymentMethodsLiveData = MutableLiveData<List<UserPaymentMethod>>()
    val progressVisible = MutableLiveData(false)
    val message = MutableLiveData<String?>()
    val price = MutableLiveData<String?>()
    val priceValue = MutableLiveData<String?>()
    val methodName = MutableLiveData<String?>()
    val purchaseDone = MutableLiveData(false)

    /**
     * Read by payPrice and executePayment but not assigned in this class; payPrice does nothing
     * while it is null.
     */
    var selectedPaymentMethod: UserPaymentMethod? = null

    private val callback: ProcessResultListener = object : ProcessResultListener {
        override fun onProgress(msg: String?) {
            this@FlexProductViewModel.showProgress(true)
        }
        override fun hideProgress() {
            this@FlexProductViewModel.showProgress(false)
        }

        override fun onProcessResult(processName: String?) {
            val failure = ProcessDataHandler.consumePendingMessage()
            // A pending failure takes priority: a non-empty message goes to message and the
            // process result is not read. No failure becomes an empty string, so the name-based
            // routing below runs.
            val assembled = if (failure != null) failure.getMessage() else ""
            if (StringUtils2.isNotEmpty(assembled)) {
                message.setValue(assembled)
                return
            }
            if (processName != null) {
                when (processName) {
                    // Handle PreisAuskunftProzess result
                    "generic.PreisAuskunftProzess" ->
                    {
                        val priceInquiry = ProcessDataHandler.getPriceInquiry()

                        // Example: totalPrice 12.50 and currency EUR are shown as "12.50 EUR".
                        price.setValue(priceInquiry.totalPrice + " " + priceInquiry.currency)
                        priceValue.setValue(priceInquiry.infoText)
                    }

                    // Handle PurchaseFlexTicketSubscriptionProcess result
                    "flexticket.PurchaseFlexTicketSubscriptionProcess" ->
                        purchaseDone.setValue(true)
                    // Handle FetchFlexTicketSubscriptionPaymentMethodsProcess result
                    "flexticket.FetchFlexTicketSubscriptionPaymentMethodsProcess" ->{
                        val paymentMethodData: PaymentMethodList? =
                            ProcessDataHandler.getDefaultResponse()
                        // The response is asserted non-null here, so a fetch without a default
                        // response throws.
                        methodName.setValue(paymentMethodData!!.notificationMessage)
                        // Only the non-coupon methods are offered for selection.
                        paymentMethodsLiveData.setValue(paymentMethodData.nonCouponMethods)
                    }
                }
            }
        }
    }

    /**
     * Collects PayPal device data and starts the purchase if the selected payment type is PAYPAL.
     *
     * @param activity The Activity instance
     */
    private fun startPayPal(activity: Activity?) {
        try {
            // Only the PAYPAL payment type continues; any other type returns without starting a
            // request.
            if (selectedPaymentMethod?.paymentType == "PAYPAL") {
                PayPalHelper.collectDeviceData(activity as FragmentActivity?) { nonce: String? ->
                    executePayment(
                        nonce
                    )
                }
            }
        } catch (error: NoClassDefFoundError) {
            // Catching NoClassDefFoundError lets a build without the PayPal classes show a dialog
            // instead of crashing.
            UrlOpener.ErrorDialogs.showPaypalMissing(activity)
        }
    }

    private fun executePayment(nonce: String?) {
        val productCode = flexProduct.getProductCode()
        // Both the selected method and the product code are asserted non-null; the device-data
        // nonce is wrapped in NonceDeviceData with null as the first argument.
        PurchaseRequestBuilder.startSubscriptionPurchase(callback, selectedPaymentMethod!!, productCode!!, NonceDeviceData(null, nonce))
    }

    fun initFlexProduct(flexProduct: FlexProduct) {
        this.flexProduct = flexProduct
    }

    fun showProgress(show: Boolean) {
        progressVisible.setValue(show)
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the progress flag when the ViewModel is discarded.
        showProgress(false)
    }

    fun payPrice(activity: Activity) {
        val productCode = flexProduct.productCode
        if (productCode != null) {
            val paymentMethod = selectedPaymentMethod
            if (paymentMethod != null) {
                // LOGPAY methods are charged straight away; every other payment system goes
                // through startPayPal, which also requires the PAYPAL payment type.
                if (paymentMethod.paymentSystem == "LOGPAY") {
                    PurchaseRequestBuilder.startSubscriptionPurchase(
                        callback,
                        paymentMethod,
                        productCode.toInt()
                    )
                } else startPayPal(activity)
            }
        }
    }

    fun submitPurchase() {
        // Its result reaches the shared callback like every other request here.
        val waiter = TicketRequests.flexTicketSubscriptionMethods(callback).build()
        TaskLauncher.launch(waiter)
    }

    /**
     * Only a price inquiry is launched here, whatever the name suggests; a product without a code
     * starts nothing.
     */
    fun purchaseProduct() {
        val productCode = flexProduct.productCode
        if (productCode != null) {
            val waiter = TicketRequests.priceInquiryRequest(callback, productCode.toInt()).build()
            TaskLauncher.launch(waiter)
        }
    }
}
