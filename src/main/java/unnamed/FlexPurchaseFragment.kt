/*
 * Drives the purchase of one flex ticket. A fragment-scoped FlexProductViewModel is initialized
 * from the item's product in onCreateView. onViewCreated then wires LiveData observers before
 * calling purchaseProduct; these load payment methods, toggle progress, show errors and a one-time
 * notice, submit the purchase when a price arrives and navigate away once it is done. Clicks come
 * back as numbered codes to onAction and onValue, and chosen methods arrive in onResult. The
 * payments panel registers this fragment as back handler, and resetPaymentView closes it again.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import java.util.Calendar

class FlexPurchaseFragment(private val flexItem: TicketDetailItem) : BaseTicketFragment(), BuyActionListener,
    ResultCallback, CountListener {

    private val binding by viewBinding(FragmentBindingFactory())
    private lateinit var viewModel: FlexProductViewModel
    private var notificationShown: Boolean = false

    /**
     * Does nothing unless the panel is showing, so back presses, payments and selections can all
     * call it without resetting the main callback twice.
     */
    private fun resetPaymentView() {
        if (binding.paymentsView.visibility == View.VISIBLE) {
            binding.paymentsView.hide()
            mainCallback?.reset()
        }
    }

    private fun openPaymentsView() {
        binding.paymentsView.show()
        // Registering as back handler routes the next back press to handleBackPressed, which
        // closes the panel.
        mainCallback?.setBackHandler(this)
    }

    /**
     * Positions other than 0 and 1 are ignored. Position 0 opens the payment-method screen unless
     * the default response reports required methods, in which case a limit dialog appears instead.
     */
    override fun onValue(position: Int) {
        when (position) {
            0 -> {
                val defaultResponse = ProcessDataHandler.getDefaultResponse()
                if (defaultResponse != null && defaultResponse.hasRequiredMethods())
                    UrlOpener.ErrorDialogs.showPaymentMethodLimit(activity)
                else
                    showFragment(PaymentMethodFragment())
            }
            1 -> {
                mainCallback?.reset()
            }
        }
    }

    /**
     * Codes not listed are ignored. Code 0 closes the panel before starting payment.
     */
    override fun onAction(position: Int) {
        when (position) {
            2 -> openPaymentsView()
            0 -> {
                resetPaymentView()
                viewModel.payPrice(requireActivity())
            }
            4 -> showFragment(PaymentMethodFragment())
            6 -> showPinLogin()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is looked up each time the view is created, and initFlexProduct is
        // skipped when the item carries no product.
        viewModel = ViewModelProvider(this).get(FlexProductViewModel::class.java)
        val flexProduct = flexItem.product
        flexProduct?.let {
            viewModel.initFlexProduct(it)
        }

        return inflater.inflate(R.layout.fragment_flex_purchase, container, false)
    }

    override fun onResume() {
        super.onResume()
        updateTitle(getString(de.norlalin.htd.android.lib.R.string.lbl_selected_ticket))
    }

    override fun onStop() {
        super.onStop()
        mainCallback?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tariffInfoContainer.setBackgroundColor(AppTheme.getButtonColor(context))
        binding.buyWithPaymentMethod.setClickListener(this)
        binding.buyWithPaymentMethod.findViewById<View>(de.norlalin.htd.android.lib.R.id.payment_divider).visibility =
            View.GONE

        binding.flexTicketName.text = flexItem.product?.getProductName()
        binding.flexTicketVfd.text =
            getString(de.norlalin.htd.android.lib.R.string.msg_GueltigAb) + " " + DateUtil.formatGermanDate(
                Calendar.getInstance()
            )
        // Starts as the bare label, and the price observer appends the amount once it arrives.
        binding.flexTicketPrice.text = getString(de.norlalin.htd.android.lib.R.string.lbl_Preis)

        viewModel.paymentMethodsLiveData.observe(viewLifecycleOwner) {
            // A non-empty list preselects its first method through onResult, which also sets the
            // buy button state. An empty list sets state 2.
            if (it.isNotEmpty()) {
                binding.paymentsView.setPaymentMethods(it)
                onResult(it[0])
            } else {
                binding.buyWithPaymentMethod.setBuyButtonState(2)
            }
        }

        // LiveData delivers values only once the view lifecycle is started, so this login-based
        // state is set before any payment-method result can replace it.
        binding.buyWithPaymentMethod.setBuyButtonState(if (isLoggedIn) 3 else 6)

        viewModel.progressVisible.observe(viewLifecycleOwner) {
            if (it)
                onProgress("Loading")
            else
                hideProgress()
        }

        viewModel.message.observe(viewLifecycleOwner) {
            if (StringUtils2.hasValue(it)) {
                UrlOpener.ErrorDialogs.showErrorMessage(context, it)
            }
        }

        // The notification is only shown once per fragment instance
        viewModel.methodName.observe(viewLifecycleOwner) {
            // The flag is a plain field, not saved state, so a recreated fragment shows the notice
            // again.
            if (StringUtils2.hasValue(it) && !notificationShown) {
                notificationShown = true
                UrlOpener.InfoDialogs.showInfoWithTitle(context, null, it, "flex_payment_notification")
            }
        }

        viewModel.price.observe(viewLifecycleOwner) {
            if (StringUtils2.hasValue(it)) {
                // Every non-empty price both submits the purchase and updates the label, which
                // then reads as the price label, a space and the price.
                viewModel.submitPurchase()
                binding.flexTicketPrice.text =
                    getString(de.norlalin.htd.android.lib.R.string.lbl_Preis) + " " + it
            }
        }
        viewModel.priceValue.observe(viewLifecycleOwner) {
            if (StringUtils2.hasValue(it)) {
                binding.textTicketSummary.text = it
            }
        }
        viewModel.purchaseDone.observe(viewLifecycleOwner) {
            if (it)
                navigator?.openById(de.norlalin.htd.android.lib.R.id.btn_GekaufteTickets)
        }
        binding.paymentsView.setup(isLoggedIn, this)
        binding.paymentsView.setPaymentMethodsAdapters(this)
        // The panel starts hidden and is shown only through openPaymentsView.
        binding.paymentsView.visibility = View.GONE

        // Results of this call reach the screen only through the observers registered above.
        viewModel.purchaseProduct()
    }

    override fun getScreenTag(): String {
        return "Flex Purchase"
    }

    override fun handleBackPressed() {
        resetPaymentView()
    }

    override fun onResult(paymentMethod: UserPaymentMethod) {
        // Closing the panel first means a method picked from its list also dismisses it.
        resetPaymentView()
        viewModel.selectedPaymentMethod = paymentMethod
        binding.buyWithPaymentMethod.setBuyButtonState(1, paymentMethod)
    }
}
