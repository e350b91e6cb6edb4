/*
 * Lets the user set up a check-in ticket purchase. Passenger counters and the first-class box
 * write into one shared PassengerCounts, a stop picker sets the view model's selected stop, and a
 * payments panel picks the method shown on the slide-to-buy button. Completing the slide either
 * buys through the view model or opens the stop picker first; a payment response with a redirect
 * URL opens a 3-D Secure web dialog whose success triggers checkOut with the same counts. An
 * emitted ticket passes an optional one-time reservation hint before the ticket screen opens, and
 * open panels register this fragment with mainCallback as back handler until reset.
 */
package de.norlalin.htd.android.lib.cibo

import unnamed.UrlOpener
import net.belteria.cibo.Ticket
import net.belteria.cibo.Stop
import unnamed.MessageDialogs

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import by.kirich1409.viewbindingdelegate.viewBinding
import de.norlalin.htd.android.lib.BaseTicketFragment
import de.norlalin.htd.android.lib.R
import de.norlalin.htd.android.lib.ui.view.slide.SlideView
import unnamed.AppPrefs
import unnamed.AppTheme
import unnamed.CheckInManager
import unnamed.CheckInViewModel
import unnamed.CiboTicketFragment
import unnamed.CountListener
import unnamed.CheckoutBinding
import unnamed.NoOpCallback
import unnamed.PassengerCounts
import unnamed.UserPaymentMethod
import unnamed.PaymentMethodFragment
import unnamed.ProcessDataHandler
import unnamed.BuyActionListener
import unnamed.ResultCallback
import unnamed.ResultListener2
import unnamed.StringUtils2
import unnamed.ThreeDsStatus
import unnamed.WebViewDialogFragment

class CiboPurchaseFragment : BaseTicketFragment(), BuyActionListener, ResultCallback, CountListener {

    /**
     * The factory binds to requireView(), so binding can only be used once onCreateView has
     * returned the inflated view.
     */
    private val binding: CheckoutBinding by viewBinding(FragmentBindingFactory())
    /**
     * Assigned at the start of onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CheckInViewModel
    /**
     * Only mutable passenger state, read by the summary text, purchaseTicket, checkOut and
     * buildCheckInData; it lives in the fragment, and onCreateView sets adults to 1.
     */
    private val counts = PassengerCounts()

    // Counters / toggles ------------------------------------------------
    private fun bindCounters() {
        // Initialer Stand
        binding.adultCounter.setValue(counts.adults)
        // Counters are seeded from counts first, then the observers below copy every later counter
        // value back and refresh the summary.
        binding.childCounter.setValue(counts.children)
        binding.bikeCounter.setValue(counts.bikes)

        // Observers are tied to viewLifecycleOwner, so they stop updating counts once the view is
        // destroyed.
        binding.adultCounter.counterVal.observe(viewLifecycleOwner) { v ->
            counts.adults = v; updateSummaryText()
        }
        binding.childCounter.counterVal.observe(viewLifecycleOwner) { v ->
            counts.children = v; updateSummaryText()
        }
        binding.bikeCounter.counterVal.observe(viewLifecycleOwner) { v ->
            counts.bikes = v; updateSummaryText()
        }

        binding.checkboxFirstClass.setOnCheckedChangeListener { _, checked ->
            counts.firstClass = checked; updateSummaryText()
        }

        // Info-Dialog
        binding.adultTitle.setOnClickListener {
            MessageDialogs.showTitledMessage(
                context,
                getString(R.string.cibo_info_dialog_title),
                getString(R.string.cibo_info_dialog_text), null
            )
        }

        // Renders the summary once directly, so the text is filled even before any counter or
        // checkbox emits.
        updateSummaryText()

        binding.selectStopsView.setHeaderText(getString(R.string.lbl_select_start_stop))
        // show the name of the selected start stop
        viewModel.selectedStop.observe(viewLifecycleOwner) { stop ->
            binding.textGetStops.text = stop.name
        }
        // A tapped stop is stored in selectedStop, which the observer above mirrors into
        // textGetStops, and the picker collapses.
        binding.selectStopsView.stopClickListener = object : StopListAdapter.OnStopClickListener {
            override fun onStopClick(stop: Stop) {
                viewModel.selectedStop.value = stop
                binding.selectStopsView.hide()
            }
        }
    }

    private fun updateSummaryText() {
        // Two lines, the passenger summary then the first-class text, both built from the current
        // counts.
        val summary = counts.summaryText(requireContext()) + "\n" +
                counts.firstClassText(requireContext())
        binding.textTicketSummary.text = summary
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // get viewModel
        viewModel = ViewModelProvider(this)[CheckInViewModel::class.java]
        // start with one adult passenger
        counts.adults = 1

        // Check-in is only ensured for logged-in users.
        if (isLoggedIn()) {
            CheckInManager.ensureCheckedIn()
        }
        // Each emitted ticket goes through checkHintThen, so the ticket screen opens immediately
        // or only after the hint dialog is dismissed.
        viewModel.ticket.observe(viewLifecycleOwner) { ticket ->
            forwardAction {
                startPurchase(ticket)
            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cibo_purchase, container, false)
    }

    /**
     * Success checks out with the current counts; any other status sets errorMessage, which the
     * observer in onViewCreated shows as an error dialog.
     */
    private fun onThreeDsResult(threeDsUrl: String, status: ThreeDsStatus) {
        if (status == ThreeDsStatus.SUCCESS) {
            viewModel.checkOut(counts)
        } else {
            viewModel.errorMessage.value = getString(R.string.err_3ds)
        }
    }

    /**
     * Stops reload only when the first result is granted and the request code is 111; a denial,
     * empty result or other code does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 111) {
                viewModel.loadStops()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle("eTarif: NRW Check-In")
    }

    /**
     * Clears any back handler a still-open panel registered, so it does not outlive the visible
     * screen.
     */
    override fun onStop() {
        super.onStop()
        mainCallback?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bookingButtonColor = AppTheme.getButtonColor(context)
        binding.tariffInfoContainer.setBackgroundColor(bookingButtonColor)
        binding.buyWithPaymentMethod.setClickListener(this)
        // hide divider line below buy button
        binding.buyWithPaymentMethod.findViewById<View>(R.id.payment_divider).visibility = View.GONE
        // A non-empty list auto-selects its first entry through onResult, which also hides the
        // panel and sets button state 7; an empty list sets state 12.
        viewModel.paymentMethods.observe(viewLifecycleOwner) { paymentMethodList ->
            if (paymentMethodList.isNotEmpty()) {
                // add payment methods options to payment options view
                binding.paymentsView.setPaymentMethods(paymentMethodList)
                // select first payment method for buy button
                onResult(paymentMethodList[0])
            } else {
                // no payment methods enabled
                binding.buyWithPaymentMethod.setBuyButtonState(12)
            }
        }
        // Initial button state depends only on login: 3 when logged in, 11 otherwise.
        binding.buyWithPaymentMethod.setBuyButtonState(
            if (isLoggedIn())
                3
            else
                11
        )


        // Empty lists are ignored, so the list cleared by the textGetStops click stays empty until
        // a non-empty result arrives.
        viewModel.stops.observe(viewLifecycleOwner) { stops ->
            if (stops.isNotEmpty()) {
                binding.selectStopsView.setStopsList(stops)
            }
        }
        bindCounters()
        viewModel.loading.observe(viewLifecycleOwner) { show ->
            if (show) onProgress("Loading") else hideProgress()
        }
        // Progress is hidden for every response, but the dialog only opens for a non-empty
        // redirectUrl; that check is what the two non-null assertions rely on.
        viewModel.paymentResponse.observe(viewLifecycleOwner) { threeDs ->
            hideProgress()
            if (StringUtils2.isNotEmpty(threeDs?.redirectUrl)) {
                val url = threeDs!!.redirectUrl!!
                val dialog = WebViewDialogFragment(url) { resultUrl, status -> onThreeDsResult(resultUrl, status) }
                dialog.show(childFragmentManager, "3ds")
            }
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
            if (StringUtils2.isNotEmpty(msg)) UrlOpener.ErrorDialogs.showErrorMessage(context, msg)
        }
        // Clearing the list before reloading keeps earlier stops from showing while the new load
        // runs.
        binding.textGetStops.setOnClickListener {
            binding.selectStopsView.setStopsList(null)
            viewModel.loadStops()
            binding.selectStopsView.show()
        }
        binding.paymentsView.setup(isLoggedIn(), this)
        binding.paymentsView.setPaymentMethodsAdapters(this)
        // The payments panel stays hidden until continueToPayment shows it.
        binding.paymentsView.setVisibility(View.GONE)

        // Stops load right away only if checkLocationPermission returns true; otherwise
        // onRequestPermissionsResult can load them later.
        if (CheckInManager.checkLocationPermission(this)) {
            viewModel.loadStops()
        }
        // Opening the stop picker makes this fragment the back handler; closing it resets
        // mainCallback.
        binding.selectStopsView.setViewOpenCloseListener(object : ResultListener2 {
            override fun onSuccess() {
                mainCallback?.setBackHandler(this@CiboPurchaseFragment)
            }

            override fun onFailure() {
                mainCallback?.reset()
            }
        })

        binding.buyWithPaymentMethod.setOnSlideCompleteListener(::onSlideComplete)

        if (isLoggedIn()) {
            viewModel.loadUserData()
        }
        binding.etarifLogo.setImageResource(getEtariffLogoRes())
        binding.etarifLogoInText.setImageResource(getEtariffLogoRes())


    }

    override fun getScreenTag(): String {
        return "CiBo Check-in"
    }


    /**
     * Both panels are checked independently, so one back press closes both if both are open; with
     * neither open nothing happens.
     */
    override fun handleBackPressed() {
        // check if payment method view is open and close it
        if (binding.paymentsView.visibility == View.VISIBLE) {
            binding.paymentsView.hide()
            mainCallback?.reset()
        }
        if (binding.selectStopsView.isExpanded()) {
            binding.selectStopsView.hide()
            mainCallback?.reset()
        }
    }

    /**
     * Action codes other than 2, 6 and 4 are ignored.
     */
    override fun onAction(action: Int) {
        when (action) {
            2 -> {
                continueToPayment()
            }
            6 -> {
                showPinLogin()
            }
            4 -> {
                showFragment(PaymentMethodFragment())
            }
        }
    }

    /**
     * Registers as back handler so handleBackPressed can close the panel.
     */
    private fun continueToPayment() {
        binding.paymentsView.show()
        mainCallback?.setBackHandler(this)
    }

    /**
     * Check-in data is built from counts as they are when the ticket arrives, not when the
     * purchase started.
     */
    private fun startPurchase(ticket: Ticket) {
        val ci = viewModel.buildCheckInData(counts)
        showFragmentAfterPop(CiboTicketFragment(ticket, ci), true)
    }

    /**
     * Called when the buy slider was completed
     */
    private fun onSlideComplete(view: SlideView?) {
        // A purchase needs a selected stop; without one, stops are reloaded and the picker opens
        // with a listener that starts the purchase on a tap.
        if (viewModel.selectedStop.value != null) {
            viewModel.purchaseTicket(counts)
        } else {
            viewModel.loadStops()
            binding.selectStopsView.show(StopSelectionListener(this))
        }
    }

    /**
     * called from select payment method button
     */
    override fun onValue(action: Int) {
        // Action 0 shows the payment-method limit dialog when the default response exists and
        // hasRequiredMethods is true, otherwise opens the method overview; action 1 resets
        // mainCallback; other values are ignored.
        if (action == 0) {
            val response = ProcessDataHandler.getDefaultResponse()
            if (response != null && response.hasRequiredMethods()) {
                UrlOpener.ErrorDialogs.showPaymentMethodLimit(activity)
            } else {
                showFragment(PaymentMethodFragment()) // opens the payment method overview
            }
        } else if (action == 1) {
            mainCallback?.reset()
        }
    }

    /**
     * This payment method was selected in the list of payment methods.
     */
    override fun onResult(paymentMethod: UserPaymentMethod) {
        // Also reached from the paymentMethods observer for the first method, not only from a tap
        // in the list.
        binding.paymentsView.hide()
        // use as buy button payment method
        viewModel.selectedPaymentMethod = paymentMethod
        mainCallback?.reset()
        // show selected method in buy button
        binding.buyWithPaymentMethod.setBuyButtonState(7, paymentMethod)
    }

    private fun forwardAction(action: () -> Unit) {
        checkHintThen(action)
    }

    private fun checkHintThen(action: () -> Unit) {
        val paymentMethod = viewModel.selectedPaymentMethod
        val paymentType = paymentMethod?.paymentType

        // Example: "POSTCC" picks the credit-card hint; a null payment method or any other type
        // yields 0 and runs the action at once.
        val hintId = when (paymentType) {
            "PAYPAL", "POSTPP" -> R.string.cibo_reservation_hint_paypal
            "POSTCC" -> R.string.cibo_reservation_hint_credit_card
            else -> 0
        }
        // The hint is only offered while the hintShownKey flag is unset, and the action then runs
        // from DialogDismissCallback when the dialog is dismissed.
        if (hintId != 0 && !AppPrefs.getFlag(hintShownKey)) {
            val message = getString(hintId)
            UrlOpener.InfoDialogs.buildInfoDialog(
                context,
                getString(R.string.menu_Hilfe),
                message,
                hintShownKey,
                0,
                DialogDismissCallback(action),
                false
            )
        } else {
            action()
        }
    }

    /**
     * Declared below its use but initialized at construction, before any method can read it.
     */
    private val hintShownKey = "reservation_hint_shown"

    /**
     * Runs the deferred action on dismiss; the other callbacks keep NoOpCallback's behaviour.
     */
    private class DialogDismissCallback(private val action: () -> Unit) : NoOpCallback() {
        override fun onDismiss() {
            action()
        }
    }

    /**
     * Passed to the stop picker by onSlideComplete; a tap on any stop starts purchaseTicket with
     * the fragment's counts.
     */
    private class StopSelectionListener(
        private val fragment: CiboPurchaseFragment
    ) : StopListAdapter.OnStopClickListener {
        override fun onStopClick(stop: Stop) {
            fragment.viewModel.purchaseTicket(fragment.counts)
        }
    }
}

/**
 * Used by the viewBinding delegate to bind CheckoutBinding to the fragment's existing root view.
 */
private class FragmentBindingFactory : (Fragment) -> CheckoutBinding {
    override fun invoke(fragment: Fragment): CheckoutBinding =
        CheckoutBinding.bind(fragment.requireView())
}
