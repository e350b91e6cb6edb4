/*
 * Shows one taxi booking's details and lets the user refresh or cancel it. createContentView
 * inflates the layout and binds each view to LiveData from TaxiBookingDetailsViewModel and from an
 * OrderDetailsViewModel built over the same order stream. Most detail sections are shown only
 * while canOperate is true. The refresh menu action, swipe-to-refresh and the retry button all
 * call refreshAll. Status emissions are remembered in bookingStatus so the ride-ended alert fires
 * only on the change, and live updates run between onContentReady and onPause.
 */
package de.talnolor.tariff.xbook.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.spf.service.isUsageEnded
import de.talnolor.spf.service.parseToEpochMillis
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.ui.TaxiBookingStatusPresenter
import de.talnolor.spf.viewmodel.BookingDetailsViewModel
import de.talnolor.spf.viewmodel.BookingError
import de.talnolor.spf.viewmodel.Order
import de.talnolor.spf.viewmodel.OrderDetailsViewModel
import androidx.lifecycle.LiveData
import de.talnolor.spf.viewmodel.TaxiBookingDetailsViewModel
import de.talnolor.spf.viewmodel.ViewModelFactory
import de.talnolor.framework.viewNavigation
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.livedata.or
import de.talnolor.utils.millisToZonedDateTime
import java.time.ZonedDateTime

class TaxiBookingDetailsFragment : BaseBookingDetailsScreen() {
    /**
     * Built by ViewModelFactory from the application and tariffService and scoped to this fragment
     * through viewModels.
     */
    override val viewModel: TaxiBookingDetailsViewModel by viewModels {
        ViewModelFactory(requireActivity().application, tariffService)
    }

    /**
     * Last status passed to the operations observer. It starts as null, so the first emission is
     * compared against null.
     */
    private var bookingStatus: BookingError? = null
    private var rootView: View? = null

    init {
        enableDefaultMenuActions()
        // Registered in init, before any view exists. The action stays in the overflow menu and
        // runs the same refresh as swipe and retry.
        addMenuAction(RefreshMenuAction(15) { refreshBooking() }.setShowAsActionIfRoom(false))
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_taxi_booking_details, container, false)
        loadTicket()
        val bookingOptionsGroup: Group = view.findViewById(R.id.group_booking_details)
        val bookingOptionsRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_booking_details)
        val cancelButton: Button = view.findViewById(R.id.button_xbook_cancel_booking)
        val cancelProgress: View = view.findViewById(R.id.progress_xbook_cancel_booking)
        val bookingHeadquartersText: TextView = view.findViewById(R.id.text_xbook_booking_hq_address)
        val bookingNumberText: TextView = view.findViewById(R.id.text_xbook_booking_number)
        // bookingDateText and dateTextView resolve the same id. Its text comes from setDateText
        // and its visibility from the orderDescription binding further down.
        val bookingDateText: TextView = view.findViewById(R.id.text_booking_date)
        val addressTextView: TextView = view.findViewById(R.id.text_start)
        val contactTextView: TextView = view.findViewById(R.id.text_target)
        val vehicleTypes: TextView = view.findViewById(R.id.text_xbook_booking_options)
        val serviceNoteHead: TextView = view.findViewById(R.id.text_xbook_booking_message_header)
        val serviceNote: TextView = view.findViewById(R.id.text_xbook_booking_message)
        val errorGroup: Group = view.findViewById(R.id.group_error)
        val retryButton: Button = view.findViewById(R.id.button_error_retry)
        val statusView: BookingStatusView = view.findViewById(R.id.view_booking_status)
        val priceTextView: TextView = view.findViewById(R.id.text_booking_price)
        val dateTextView: TextView = view.findViewById(R.id.text_booking_date)
        val footerContainer: View = view.findViewById(R.id.container_footer)
        val detailsMapButton: Button = view.findViewById(R.id.button_map)
        observeSupportInfo(view.findViewById(R.id.button_msp_support))
        observeTicketButton(view.findViewById(R.id.button_tutorial))

        // Writes the same date view as the orderDescription observer below, so whichever stream
        // emits last decides the text.
        viewModel.order.observe(viewLifecycleOwner) {

            setDateText(dateTextView, it?.responseId)
            navigationViewModel.summary = it
        }
        bindText(priceTextView, viewModel.priceText)

        // handleStatusChange must run before bookingStatus is overwritten. Swapping the two would
        // make old equal new, and the ride-ended alert would never appear.
        viewModel.operations.observe(viewLifecycleOwner) {
            statusView?.showStatus(it)
            handleStatusChange(bookingStatus, it)
            bookingStatus = it
        }

        // Clears price and date and shows a network-error status. bookingStatus is left untouched,
        // so the next real status is still compared with the one seen before the error.
        viewModel.errorEvent.observeEvent(viewLifecycleOwner) {
            priceTextView?.text = ""
            statusView?.showStatus(BookingError.createNetworkError())
            dateTextView?.text = ""
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // A null loading value counts as not refreshing.
            bookingOptionsRefreshLayout?.isRefreshing = (it == true)
        }
        bindVisibleOrGone(errorGroup, viewModel.errorVisible)
        bindVisibleOrGone(bookingOptionsGroup, viewModel.canOperate)
        // The status view also shows when only errorVisible is true, so the network-error status
        // set in the errorEvent observer is visible.
        bindVisibleOrGone(statusView, viewModel.canOperate.or(viewModel.errorVisible))
        bindVisibleOrGone(cancelProgress, viewModel.operationRunning)
        bindVisibleOrGone(cancelButton, viewModel.canCancel)
        bindVisibleOrGone(footerContainer, viewModel.hasEntitlements)
        // A new OrderDetailsViewModel is created on every call to createContentView, reading the
        // same order LiveData through an unchecked cast.
        @Suppress("UNCHECKED_CAST")
        val detailsViewModel = OrderDetailsViewModel(requireContext(), viewModel.order as LiveData<Order>)

        detailsViewModel.orderDescription.observe(viewLifecycleOwner) {
            setDateText(dateTextView, it)
        }
        // The date shows only when the booking can be operated and the description is non-empty.
        // For example, canOperate true with description "" hides it.
        bindVisibleOrGone(bookingDateText, viewModel.canOperate.and(detailsViewModel.orderDescription.map {
            !it.isNullOrEmpty()
        }))
        bindVisibleOrGone(bookingHeadquartersText, viewModel.canOperate.and(detailsViewModel.hqAddressLabel.map {
            it.isNotEmpty()
        }))
        bindVisibleOrGone(bookingNumberText, viewModel.canOperate.and(viewModel.bookingNumber.map {
            it.isNotEmpty()
        }))
        bindText(bookingHeadquartersText, detailsViewModel.hqAddressLabel)
        bindText(bookingNumberText, viewModel.bookingNumber)
        bindText(addressTextView, detailsViewModel.addressLines)
        bindText(contactTextView, detailsViewModel.contactLines)
        bindText(vehicleTypes, detailsViewModel.vehicleTypes)
        bindText(serviceNote, detailsViewModel.serviceNote)
        // Header and note share one combined source, so they always appear and disappear together.
        val showServiceNote = detailsViewModel.hasContactName.and(viewModel.canOperate)
        bindVisibleOrGone(serviceNote, showServiceNote)
        bindVisibleOrGone(serviceNoteHead, showServiceNote)

        bookingOptionsRefreshLayout.setOnRefreshListener {
            refreshBooking()
        }

        retryButton.setOnClickListener {
            refreshBooking()
        }

        cancelButton.setOnClickListener {
            showCancelDialog()
        }

        // true means the cancellation succeeded, and false shows the failure alert. The request
        // itself starts from the confirm button in showCancelDialog.
        viewModel.cancelEvents.observeEvent(viewLifecycleOwner) {
            if (it) {
                showCancelSucceeded()
            } else {
                showCancelFailed()
            }
        }

        // The click listener is replaced on every non-null details emission, so the map always
        // opens the latest route.
        viewModel.details.observeNonNull(viewLifecycleOwner) {
            detailsMapButton.setOnClickListener { _ -> it?.let(::navigateToMap) }
        }

        rootView = view

        return view
    }

    /**
     * Periodic updates start once the content is ready and are paired with stopUpdates in onPause.
     */
    override fun onContentReady() {
        super.onContentReady()
        viewModel.startUpdates()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopUpdates()
    }

    /**
     * A null timestamp, or one parseDate cannot read, leaves the view with empty text. Otherwise
     * the short date and the time fill the haf_xbook_booking_datetime format string.
     */
    private fun setDateText(dateTextView: TextView, dateTime: String?) {

        val zonedDateTime = dateTime?.let { parseDate(it) }
        dateTextView.text = zonedDateTime?.let {
            dateTextView.context.getString(
                R.string.haf_xbook_booking_datetime,
                it.getDateString(dateTextView.context, DateFormatType.SHORT),
                it.getTimeString(dateTextView.context)
            )
        } ?: ""
    }

    /**
     * A new presenter is created for each status. It renders a null status through its bind call.
     */
    private fun BookingStatusView.showStatus(status: BookingError?) {
        TaxiBookingStatusPresenter(this).bind(status)
    }

    /**
     * The OK button's listener does nothing, so pressing it only closes the dialog.
     */
    private fun showAlert(messageRes: Int) {
        AlertDialog.Builder(requireActivity()).setMessage(messageRes).setNegativeButton(R.string.haf_ok, DialogInterface.OnClickListener  { di: DialogInterface, i: Int -> }).show()
    }

    private fun showCancelFailed() {
        showAlert(R.string.haf_xbook_cancel_taxi_booking_failed)
    }

    private fun showCancelSucceeded() {
        showAlert(R.string.haf_xbook_cancel_taxi_booking_succeed)
    }

    /**
     * Opens the map with the service area shown, a fixed provider key and the route's start and
     * target coordinates. The number 7 is passed to showScreen as given.
     */
    private fun navigateToMap(details: BookingDetailsViewModel.RouteDetails) {
        viewNavigation.showScreen(
            BookingMapScreen.newInstance(
                showServiceArea = true,
                provider = "taxi_deutschland",
                startCoordinates = details.from,
                targetCoordinates = details.to
            ), 7
        )
    }

    /**
     * Returns null when parseToEpochMillis returns null for the string.
     */
    private fun parseDate(timestamp: String): ZonedDateTime? {
        return parseToEpochMillis(timestamp)?.millisToZonedDateTime()
    }

    private fun refreshBooking() {
        viewModel.refreshAll()
    }

    // Informs the user once the ride has switched to the ended state
    private fun handleStatusChange(old: BookingError?, new: BookingError?) {
        // Both statuses may be null. The alert needs the new one to be ended and the old one not,
        // so repeated ended emissions do not show it again. It uses the fragment's title.
        if (new?.status.isUsageEnded() && !old?.status.isUsageEnded()) {
            AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(R.string.haf_xbook_ride_ended).setPositiveButton(R.string.haf_ok, null).show()
        }
    }

    /**
     * cancelBooking runs only on the positive button. Back and dismiss do nothing, and the outcome
     * arrives later through cancelEvents.
     */
    private fun showCancelDialog() {
        AlertDialog.Builder(requireActivity()).setMessage(R.string.haf_xbook_cancel_taxi_booking_confirmation_message).setPositiveButton(R.string.haf_xbook_booking_cancel, DialogInterface.OnClickListener { _, _ ->
            viewModel.cancelBooking()
        }).setNegativeButton(R.string.haf_back, DialogInterface.OnClickListener { _, _ ->
            // NOP
        }).setOnDismissListener(DialogInterface.OnDismissListener {
            // NOP
        }).show()
    }
}
