/*
 * Shows the current check-in session's ticket details and lets the user slide to pick a stop for
 * checking out. onCreateView creates the CheckInViewModel and, for a logged-in user with a
 * check-in token, calls ensureCheckedIn. onViewCreated then wires observers for stops, loading and
 * errors, and loads stops once location permission is present. Sliding the buy control clears,
 * reloads and opens the stop list with StopSelectListener. Each checkOutResult pair replaces this
 * screen with a PassengerTicketFragment. While the stop list is open, back presses come here and
 * only close the list.
 */
package de.norlalin.htd.android.lib.cibo

import unnamed.MessageDialogs
import net.belteria.cibo.CheckInData
import net.belteria.cibo.Ticket
import net.belteria.cibo.CheckOutData
import net.belteria.cibo.Stop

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
import unnamed.AppTheme
import unnamed.CheckInManager
import unnamed.CheckInViewModel
import unnamed.CiboTicketFragment
import unnamed.DateUtil
import unnamed.UrlOpener
import unnamed.NavigationListener
import unnamed.PassengerTicketFragment
import unnamed.BuyActionListener
import unnamed.ResultListener2
import unnamed.StringUtils2
import unnamed.formatFirstClass
import unnamed.formatTravellers

/** Fragment voor het uitchecken bij een gekozen halte
 *
 */
class CiboCheckoutFragment : BaseTicketFragment(), BuyActionListener {

    /**
     * The delegate binds through BindingFactory, which calls requireView, so binding works only
     * after onCreateView has returned a view.
     */
    private val binding by viewBinding(BindingFactory())

    /**
     * Set in onCreateView; the companion helpers and StopSelectListener read it, so they must not
     * run before that.
     */
    private lateinit var viewModel: CheckInViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this)[CheckInViewModel::class.java]
        if (isLoggedIn) {
            // A session is only re-ensured for a logged-in user who already holds a token;
            // otherwise nothing is called.
            if (CheckInManager.hasCheckInToken) {
                CheckInManager.ensureCheckedIn()
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_cibo_checkout, container, false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Stops load only for request code 111 with the first permission granted; a denial or an
        // empty result from a cancelled request leaves the list unloaded.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 111) {
            viewModel.loadStops()
        }
    }

    override fun onResume() {
        super.onResume()
        updateTitle("eTarif: NRW Check-Out")
    }

    override fun onStop() {
        super.onStop()
        // Resets the navigation callback when leaving, as is also done when the stop list closes.
        getCallback(this)?.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val color = AppTheme.getButtonColor(context)
        binding.tariffInfoContainer.setBackgroundColor(color)
        binding.buyWithPaymentMethod.apply {
            setClickListener(this@CiboCheckoutFragment)
            findViewById<View>(R.id.payment_divider).visibility = View.GONE
            // The button state depends only on whether the user is logged in.
            setBuyButtonState(if (isLoggedIn) 8 else 11)
        }
        // Empty lists are ignored, so a cleared list stays cleared until stops arrive.
        viewModel.stops.observe(this.viewLifecycleOwner) { stops ->
            if (stops.isNotEmpty()) {
                binding.selectStopsView.setStopsList(stops)
            }
        }
        // Also registers the checkOutResult observer, so it must run once the view exists.
        populateDetails()
        viewModel.loading.observe(
            viewLifecycleOwner,
            FunctionObserver{ isLoading ->
                if (isLoading) {
                    onProgress("Loading")
                } else {
                    hideProgress()
                }
            }
        )
        viewModel.errorMessage.observe(
            viewLifecycleOwner,
            FunctionObserver { errorMessage ->
                if (StringUtils2.isNotEmpty(errorMessage)) {
                    UrlOpener.ErrorDialogs.showErrorMessage(context, errorMessage)
                }
            }
        )

        // Without permission, loading waits for onRequestPermissionsResult.
        if (CheckInManager.checkLocationPermission(this)) {
            viewModel.loadStops()
        }

        binding.selectStopsView.setViewOpenCloseListener(object : ResultListener2 {
            /**Called when Stops list is shown
             *
             */
            override fun onSuccess() {
                // Makes this fragment the back handler while the list is open, so
                // handleBackPressed can collapse it.
                getCallback(this@CiboCheckoutFragment)?.setBackHandler(this@CiboCheckoutFragment)
            }

            /**Called when Stops list is closed
             *
             */
            override fun onFailure() {
                getCallback(this@CiboCheckoutFragment)?.reset()
            }
        })

        binding.tariffInfoIcon.setOnClickListener { showInfoDialog(this, it) }

        binding.etarifLogo.setImageResource(getEtariffLogoRes())
    }

    override fun getScreenTag(): String = "CiBo Check-Out"

    override fun handleBackPressed() {
        // When the list is collapsed, a back press does nothing here.
        if (binding.selectStopsView.isExpanded()) {
            binding.selectStopsView.hide()
            getCallback(this)?.reset()
        }
    }

    override fun onAction(requestCode: Int) {
        // Only request code 6 opens the PIN login; other codes are ignored.
        if (requestCode == 6) {
            showPinLogin()
        }
    }

    /** Fill fragment with checked in values
     *
     */
    fun populateDetails() {
        val checkInData = CheckInManager.getSession()?.checkInData
        // The !! throws if there is no session, so one must exist whenever the details are
        // populated.
        val ticket = CheckInManager.getSession()!!.ticket
        // Without a ticket the detail texts and the show-ticket button are left unset.
        if (ticket != null) {
            val validFrom = DateUtil.parseXmlDate(ticket.validFrom)
            binding.ticketDateText.text = "${getString(R.string.lbl_date)}: ${DateUtil.formatDate(validFrom)}"
            // Without check-in data, the string template prints the literal text null after the
            // label.
            binding.ticketStartText.text = "${getString(R.string.title_Start)}: ${if (checkInData != null) checkInData.stop.name else null}"
            binding.ticketTimeText.text = "${getString(R.string.lbl_trip_start)}: ${DateUtil.formatTime(validFrom)}"
            binding.ticketPassengersText.text =
                "${getString(R.string.lbl_passenger)}: ${if (checkInData != null) checkInData.formatTravellers(requireContext()) else null}"
            // A null class text leaves the view empty.
            binding.ticketClassText.text = if (checkInData != null) checkInData.formatFirstClass(requireContext()) else null

            // The click handler captures checkInData and ticket as they were when the details were
            // populated.
            binding.showTicketButton.setOnClickListener { onBuyClicked(this, checkInData, ticket, it) }
        }
        binding.selectStopsView.apply {
            setHeaderText(getString(R.string.lbl_select_stop))
            // A tapped stop becomes the view model's selectedStop and the list hides.
            stopClickListener = object : StopListAdapter.OnStopClickListener {
                override fun onStopClick(stop: Stop) {
                    getViewModel(this@CiboCheckoutFragment).selectedStop.value = stop
                    hide()
                }
            }
        }

        // Completing the slide opens stop selection instead of buying directly.
        binding.buyWithPaymentMethod.setOnSlideCompleteListener { onSlideCompleted(this, it) }

        // Tied to the view lifecycle, so results are delivered only while the view exists.
        viewModel.checkOutResult.observe(viewLifecycleOwner, FunctionObserver(TicketPairHandler()))
    }

    /** Shows the passenger ticket for a check-out result
     *
     */
    inner class TicketPairHandler : (Pair<CheckOutData, CheckInData>) -> Unit {
        /**
         * pair.first is the check-out data and pair.second the check-in data; true pops this
         * fragment before the ticket is shown.
         */
        override fun invoke(pair: Pair<CheckOutData, CheckInData>) {
            showFragment(this@CiboCheckoutFragment, PassengerTicketFragment(pair.first, pair.second), true)
        }
    }

    companion object {
        /**
         * Companion helpers take the fragment explicitly to reach its members; the callback may be
         * null, so callers use safe calls.
         */
        private fun getCallback(owner: CiboCheckoutFragment): NavigationListener? {
            return owner.mainCallback
        }

        /**
         * Internal so StopSelectListener can reach the private view model.
         */
        internal fun getViewModel(owner: CiboCheckoutFragment): CheckInViewModel {
            return owner.viewModel
        }

        private fun showFragment(owner: CiboCheckoutFragment, fragment: Fragment, popFirst: Boolean) {
            owner.showFragmentAfterPop(fragment, popFirst)
        }

        private fun onSlideCompleted(owner: CiboCheckoutFragment, view: SlideView) {
            val selectStopsView = owner.binding.selectStopsView
            // Clearing first means old stops are not shown while the reload runs; the stops
            // observer fills the list again once a non-empty result arrives.
            selectStopsView.setStopsList(null)
            owner.viewModel.loadStops()
            // Taps in this opened list go to StopSelectListener, which checks in at the tapped
            // stop.
            owner.binding.selectStopsView.show(StopSelectListener(owner))
        }

        private fun showInfoDialog(owner: CiboCheckoutFragment, view: View) {
            // The title and text both come from string resources.
            MessageDialogs.showTitledInfo(
                owner.context,
                owner.getString(R.string.cibo_info_dialog_title),
                owner.getString(R.string.cibo_info_dialog_text),
                null,
            )
        }

        private fun onBuyClicked(owner: CiboCheckoutFragment, checkInData: CheckInData?, ticket: Ticket, view: View) {
            // A CiboTicketFragment is built only when check-in data exists; otherwise showFragment
            // receives null.
            owner.showFragment(
                if (checkInData != null) {
                    CiboTicketFragment(ticket, checkInData)
                } else {
                    null
                },
            )
        }
    }
}
