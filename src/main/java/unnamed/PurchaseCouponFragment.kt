/*
 * Sells a coupon whose value comes from the fragment arguments. Setup chains two requests: the
 * unified payment-methods result triggers the direct-payment fetch, and that result fills the
 * payment list and preselects its first entry. The buy button reaches startSelectedPayment, which
 * branches on the selected method's payment system to a direct purchase, a PayPal checkout, or a
 * merchant-id fetch whose result starts Google Pay and returns through onActivityResult. Every
 * request result comes back through onProcessResult, keyed by process name. A purchase result may
 * open a 3-D Secure dialog whose status is confirmed with the server, and that reply comes back
 * through the same path. Otherwise a purchase dialog can copy the coupon code to the clipboard.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalCheckoutRequest
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.activity.CopyToClipboardActivity
import de.norlalin.htd.android.lib.coupons.CouponPurchaseResponse
import de.norlalin.htd.android.lib.produktready.BuyWithPaymentMethodView
import java.util.Calendar

class PurchaseCouponFragment : BaseTicketFragment(), ResultCallback, ProcessResultListener, CountListener, BuyActionListener {

    private val binding: SelectPaymentBinding by viewBinding(SelectPaymentBinding::bind)
    /**
     * Set either by the user's pick in onResult or by preselecting the first loaded method. The
     * purchase starters dereference it with !!, so they rely on a method already being chosen.
     */
    var selectedMethod: UserPaymentMethod? = null

    /**
     * Bundle.getDouble yields 0.0 when the key is absent, so null only arises with no arguments at
     * all. Every caller passes couponValue.toString(), which turns 25.0 into "25.0" and null into
     * "null".
     */
    private val couponValue: Double?
        get() = arguments?.getDouble(ARG_COUPON_VALUE)

    companion object {
        private const val ARG_COUPON_VALUE = "coupon_double_value"

        fun newInstance(value: Double): PurchaseCouponFragment {
            return PurchaseCouponFragment().apply {
                arguments = Bundle().apply { putDouble(ARG_COUPON_VALUE, value) }
            }
        }

        // Serves the PayPal path without express checkout. The collected device data goes in the
        // slot where the express path passes null, and the nonce slot is null.
        private fun startPurchase(fragment: PurchaseCouponFragment, nonceOrPayId: String?) {
            PurchaseRequestBuilder.startPayPalPurchase(
                fragment, fragment.selectedMethod!!, null, nonceOrPayId, fragment.couponValue.toString()
            )
        }

        // Runs as the order action of the purchase dialog. It copies the share message with the
        // coupon code, then puts the title back.
        private fun onPurchaseSuccess(fragment: PurchaseCouponFragment, response: CouponPurchaseResponse) {
            CopyToClipboardActivity.copyToClipboard(
                fragment.activity,
                response.getShareCouponMessage(fragment.requireContext()),
                response.couponCode
            )
            fragment.restoreTitle()
        }

        // The 3-D Secure status goes back to the server. The reply arrives as
        // "logpay.LogpayPspDataConfirmProcess" and may open another 3-D Secure dialog.
        private fun onThreeDsResult(fragment: PurchaseCouponFragment, payId: String, result: ThreeDsStatus) {
            fragment.confirmPayment(payId, result)
        }

        private fun onPurchaseDismissed(fragment: PurchaseCouponFragment) {
            fragment.restoreTitle()
        }

        private fun getHostListener(fragment: PurchaseCouponFragment): NavigationListener? {
            return fragment.mainCallback
        }
    }

    override fun getScreenTag(): String = "PurchaseCouponFragment"

    // ── Title / navigation ────────────────────────────────────────────────────

    fun restoreTitle() {
        // Reopens this screen's tag and the coupons navigation entry. It is called after a
        // purchase succeeds or its dialog is dismissed.
        openScreen("PurchaseCouponFragment")
        navigator?.openById(R.string.lbl_coupons)
    }

    // ── Payment selection ─────────────────────────────────────────────────────

    @SuppressLint("SwitchIntDef")
    override fun onAction(action: Int) {
        // Action values other than these three are ignored, which is why the int-def switch lint
        // check is suppressed.
        when (action) {
            2 -> cancelPaymentSelection()
            0 -> startSelectedPayment()
            4 -> showFragment(PaymentMethodFragment())
        }
    }

    fun cancelPaymentSelection() {
        // Registering as back handler lets handleBackPressed close the list again.
        binding.paymentsView.show()
        mainCallback?.setBackHandler(this)
    }

    /**
     * Called when the user picks from the payment list. It closes the list, resets the host
     * callback that cancelPaymentSelection set, and stores the pick; a null pick puts the buy
     * button into state 2.
     */
    override fun onResult(method: UserPaymentMethod?) {
        binding.paymentsView.hide()
        mainCallback?.reset()
        selectedMethod = method
        updateBuyButton(method)
    }

    fun startSelectedPayment() {
        // A null method or an unmatched system does nothing. Google Pay takes two steps: the
        // merchant-id fetch reports back through onProcessResult, which then calls startGooglePay.
        when {
            selectedMethod?.paymentSystem == "LOGPAY" ->
                PurchaseRequestBuilder.startLogpayPurchase(this, selectedMethod!!, couponValue.toString())
            selectedMethod?.paymentSystem == "PAYPAL" ->
                startPayPalCheckout()
            selectedMethod?.paymentSystem == "GOOGLE_PAY" ->
                LogPayRegistry.getInstance().fetchMerchantId(this)
        }
    }

    fun startPayPalCheckout() {
        try {
            when {
                selectedMethod?.paymentType == "PAYPALPEXPRESS" -> {
                    // The amount string comes straight from couponValue, for example 25.0 becomes
                    // "25.0", charged in EUR with an authorize intent.
                    val request = PayPalCheckoutRequest(couponValue.toString()).apply {
                        intent = "authorize"
                        userAction = "commit"
                        currencyCode = "EUR"
                    }
                    PayPalHelper.startPayPal(activity, this, request, object : PayPalHelper.PayPalCallback {
                        override fun onSuccess(nonce: PayPalAccountNonce?) {
                            // Only the nonce string is sent on the express path; the device-data
                            // slot stays null.
                            PurchaseRequestBuilder.startPayPalPurchase(
                                this@PurchaseCouponFragment, selectedMethod!!, nonce?.string, null, couponValue.toString()
                            )
                        }
                        override fun onError(error: String?) {
                            // An empty error text is replaced by the generic try-later string.
                            val msg = if (StringUtils2.isEmpty(error)) getString(R.string.err_msg_please_try_later) else error
                            UrlOpener.ErrorDialogs.showErrorMessage(context, msg)
                        }
                    }, "CHECKOUT")
                }
                else ->
                    PayPalHelper.collectDeviceData(activity) { deviceData -> startPurchase(this, deviceData) }
            }
        } catch (ignored: NoClassDefFoundError) {
            // Reached when a class needed by the PayPal path cannot be loaded at runtime; a dialog
            // is shown instead of letting the error propagate.
            UrlOpener.ErrorDialogs.showPaypalMissing(context)
        }
    }

    fun startGooglePay(merchantId: String) {
        val config = GooglePayConfig()
        // The JSON request is built from the coupon amount and the fetched merchant id, then
        // parsed into a PaymentDataRequest for the payments client.
        val paymentsClient = config.createPaymentsClient(requireActivity())
        val paymentDataRequest = PaymentDataRequest.fromJson(
            config.buildPaymentDataRequest(couponValue.toString(), merchantId).toString()
        )
        // 992 is the request code checked in onActivityResult
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(paymentDataRequest),
            requireActivity(), 992
        )
    }

    // ── Payment processes ─────────────────────────────────────────────────────

    fun fetchPaymentMethods() {
        // First link of the setup chain; its result name "web.FetchPaymentMethodsUnifiedProcess"
        // makes onProcessResult call fetchDirectPaymentProcess.
        TaskLauncher.launch(TicketRequests.unifiedPaymentMethods(this).build())
    }

    fun fetchDirectPaymentProcess() {
        // The cached settings value is wrapped as the orgId element of the request body.
        val body = "<orgId>" + SettingsCache.getCachedValue() + "</orgId>"
        TaskLauncher.launch(
            RequestConfig.Builder()
                .setListener(this)
                .setTitle("web.FetchUserDirectPaymentProcess")
                .setMessage(body)
                .setText(ClientInfo.info())
                .disableCancel()
                .build()
        )
    }

    fun confirmPayment(payId: String, result: ThreeDsStatus) {
        // The status element is the ThreeDsStatus's string form; for payId "P1" the body ends with
        // "<payId>P1</payId></pspData>".
        val body = "<pspData><type>coupon</type><status>$result</status><payId>$payId</payId></pspData>"
        TaskLauncher.launch(
            RequestConfig.Builder()
                .setListener(this)
                .setTitle("logpay.LogpayPspDataConfirmProcess")
                .setMessage(body)
                .setText(ClientInfo.info())
                .build()
        )
    }

    override fun onProcessResult(process: String?) {
        // The tariff list is hidden on every result, whatever the process.
        binding.tariffListView.visibility = View.GONE
        val result = ProcessDataHandler.consumePendingMessage()
        // A missing result or message becomes "", which lets control pass the error check below.
        val message = result?.message.orEmpty()

        // Any non-empty pending message is treated as an error and ends handling. Because of this,
        // onPaymentMethodsLoaded only ever sees a non-null result whose message is empty.
        if (StringUtils2.isNotEmpty(message)) {
            UrlOpener.ErrorDialogs.showErrorFromResult(
                PaymentRequest.Builder()
                    .setContext(activity)
                    .setDescription(process)
                    .setToken(message)
                    .setReference(getString(R.string.msg_FehlerVerarb))
                    .build()
            )
            return
        }

        // Routes by process name; unknown names fall through with no action.
        when (process) {
            "web.FetchPaymentMethodsUnifiedProcess" -> fetchDirectPaymentProcess()
            "web.FetchUserDirectPaymentProcess" -> onPaymentMethodsLoaded(result)
            "logpay.FetchMerchantIdProcess" -> startGooglePay(ProcessDataHandler.getMerchantId())
            "coupon.PurchaseCouponProcess", "generic.PurchaseProcess" -> {
                // A non-empty PSP redirect URL means 3-D Secure is needed first; otherwise the
                // purchase response is shown at once.
                val redirectUrl = ProcessDataHandler.consumePspUrl()
                if (StringUtils2.isNotEmpty(redirectUrl)) {
                    ThreeDsDialog(redirectUrl) { payId, threeDsResult -> onThreeDsResult(this, payId, threeDsResult) }
                        .show(parentFragmentManager, "3ds")
                } else {
                    val apiResponse = ProcessDataHandler.getCouponPurchase()
                    UrlOpener.CouponDialogs.showCouponPurchase(
                        context,
                        OrderRequest.OrderBuilder()
                            .setOrder { onPurchaseSuccess(this, apiResponse) }
                            .setTitle(apiResponse.message)
                            .setMessage(apiResponse.getFormattedMessage(requireContext()))
                            .setListener(object : NoOpCallback() {
                                override fun onDismiss() { onPurchaseDismissed(this@PurchaseCouponFragment) }
                            })
                            .build() as OrderRequest
                    )
                }
            }
            "logpay.LogpayPspDataConfirmProcess" -> {
                // Same handling as the purchase branch, written with an early return instead of
                // else.
                val redirectUrl = ProcessDataHandler.consumePspUrl()
                if (StringUtils2.isNotEmpty(redirectUrl)) {
                    ThreeDsDialog(redirectUrl) { payId, threeDsResult -> onThreeDsResult(this, payId, threeDsResult) }
                        .show(parentFragmentManager, "3ds")
                    return
                }
                val apiResponse = ProcessDataHandler.getCouponPurchase()
                UrlOpener.CouponDialogs.showCouponPurchase(
                    context,
                    OrderRequest.OrderBuilder()
                        .setOrder { onPurchaseSuccess(this, apiResponse) }
                        .setTitle(apiResponse.message)
                        .setMessage(apiResponse.getFormattedMessage(requireContext()))
                        .setListener(object : NoOpCallback() {
                            override fun onDismiss() { onPurchaseDismissed(this@PurchaseCouponFragment) }
                        })
                        .build() as OrderRequest
                )
            }
        }
    }

    private fun onPaymentMethodsLoaded(result: ProcessResult?) {
        // The list is only built when no pending result exists and a default response is cached.
        // Google Pay is appended only when the response counts no "GPAY" methods and the
        // direct-payment methods contain the Google Pay entry.
        val response = ProcessDataHandler.getDefaultResponse()
        when {
            result == null && response != null -> {
                val couponMethods = response.nonCouponMethods
                val directPayment = ProcessDataHandler.getDirectPaymentMethods()
                if (response.countPaymentMethods("GPAY") == 0 &&
                    directPayment.contains(PaymentMethod4("DIRECT_PAYMENT_GOOGLE_PAY"))) {
                    couponMethods.add(UserPaymentMethod(UserPaymentMethod.createFromPaymentSystem("GOOGLE_PAY")))
                }
                binding.paymentsView.setPaymentMethods(couponMethods)
                if (couponMethods.isEmpty()) {
                    binding.buyWithPaymentView.setBuyButtonState(2)
                } else {
                    // Preselecting the first method lets the buy button show a label immediately,
                    // without the user opening the list.
                    selectedMethod = couponMethods[0]
                    binding.buyWithPaymentView.setBuyButtonState(1, buildPaymentLabel(selectedMethod))
                }
            }
            result != null -> {
                // On dismissal the host's back action runs only when a host listener exists and
                // the result code is 10.
                UrlOpener.ErrorDialogs.showErrorFromResult(
                    PaymentRequest.Builder()
                        .setContext(activity)
                        .setDescription("web.FetchPaymentMethodsUnifiedProcess")
                        .setToken(result.message)
                        .setHandler(object : NoOpCallback() {
                            override fun onDismiss() {
                                val listener = getHostListener(this@PurchaseCouponFragment)
                                if (listener != null && result.code == 10) {
                                    listener.onBackPressed()
                                }
                            }
                        })
                        .build()
                )
            }
        }
    }

    // ── UI helpers ────────────────────────────────────────────────────────────

    private fun buildPaymentLabel(method: UserPaymentMethod?): String? {
        // Yields "<title_payment>: <label> <detail>" built from the method's resources, or null
        // when no method is given.
        return method?.let {
            "${getString(R.string.title_payment)}: ${getString(it.getLabelResId())} ${it.getDetailText()}"
        }
    }

    /**
     * State 1 carries the method label; state 2 is used whenever there is no method.
     */
    private fun updateBuyButton(method: UserPaymentMethod?) {
        if (method != null) {
            binding.buyWithPaymentView.setBuyButtonState(1, buildPaymentLabel(method))
        } else {
            binding.buyWithPaymentView.setBuyButtonState(2)
        }
    }

    // ── Fragment lifecycle ────────────────────────────────────────────────────

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The soft keyboard is closed against this fragment's window token.
        imm.hideSoftInputFromWindow(requireView().windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        // On a fresh instance selectedMethod is null, so the button starts in state 2 until the
        // methods load.
        updateBuyButton(selectedMethod)
        binding.paymentsView.setup(true, this)
        LogPayRegistry.getInstance().ensureFeaturesLoaded(context)
        // Starts the two-request chain that ends in onPaymentMethodsLoaded.
        fetchPaymentMethods()
        hideKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            992 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The intent is assumed present on RESULT_OK; if no PaymentData can be
                        // read from it, nothing is purchased.
                        val paymentData = PaymentData.getFromIntent(data!!)
                        paymentData?.let {
                            PurchaseRequestBuilder.startGooglePayPurchase(
                                this, it, couponValue.toString()
                            )
                        }
                    }
                    // A cancelled Google Pay sheet is ignored silently.
                    Activity.RESULT_CANCELED -> {}
                    AutoResolveHelper.RESULT_ERROR -> {
                        // The status message is shown only when a status can be read from the
                        // intent.
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        if (status != null) MessageDialogs.showUntitledMessage(context, status.statusMessage, null)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_purchase_coupon, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Resets the host callback when the fragment stops, as onResult and handleBackPressed also
        // do.
        mainCallback?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Formats with two decimals and swaps the dot for a comma, so 25.0 becomes "25.00" and
        // then "25,00".
        binding.valueText.text = String.format("%.2f", couponValue).replace(".", ",")
        binding.paymentsView.setPaymentMethodsAdapters(this)
        binding.paymentsView.visibility = View.GONE
        binding.buyWithPaymentView.setClickListener(this)
        binding.buyWithPaymentView.setType(BuyWithPaymentMethodView.ButtonMode.COUPON)
        // The conditions text takes the terms URL and the end of the current quarter, computed
        // from today's calendar.
        binding.organisationText.text = getString(
            R.string.text_coupon_conditions,
            agbUrl,
            DateUtil.formatQuarterEnd(Calendar.getInstance())
        )
    }

    override fun handleBackPressed() {
        // Only closes an open payment list; when the list is hidden, this method does nothing.
        if (binding.paymentsView.visibility == View.VISIBLE) {
            binding.paymentsView.hide()
            mainCallback?.reset()
        }
    }

    override fun onValue(value: Int) {
        when (value) {
            // Value 0 shows the payment-method limit dialog when the cached response reports its
            // required methods; otherwise it opens the add-payment-method screen.
            0 -> {
                val response = ProcessDataHandler.getDefaultResponse()
                if (response != null && response.hasRequiredMethods()) {
                    UrlOpener.ErrorDialogs.showPaymentMethodLimit(activity)
                } else {
                    showFragment(PaymentMethodFragment())
                }
            }
            1 -> mainCallback?.reset()
        }
    }
}
