/*
 * Shows the details of a booking and lets the user pause, resume or end it. createContentView
 * inflates the layout, looks up its views and binds each one to LiveData from
 * TierBookingDetailsViewModel, so the view model holds the state and the fragment only reacts and
 * forwards clicks. Updates start in onContentReady and stop in onPause. Ending a ride goes through
 * the location resolver when location is usable: its callback pushes a BookingMapScreen, and that
 * screen's finish-trip result, observed from onAttach, is passed to endUsage; otherwise endUsage
 * is called directly.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.framework.viewNavigation
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.spf.service.UsageStatus
import de.talnolor.spf.service.isUsageEnded
import de.talnolor.spf.service.parseToEpochMillis
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.viewmodel.TierBookingDetailsViewModel
import de.talnolor.spf.viewmodel.TierTextFormatter
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.millisToZonedDateTime
import de.talnolor.utils.setVisible

class TierBookingDetailsFragment : BaseBookingDetailsScreen() {

    /**
     * The view model comes from a store scoped to the hosting activity and viewModelScopeKey
     * rather than from the fragment's own store, built by the factory from
     * ViewModelFactoryProvider.
     */
    override val viewModel: TierBookingDetailsViewModel by ViewModelLazy(
        TierBookingDetailsViewModel::class,
        {
            requireActivity().scopedViewModelStore(
                this,
                viewModelScopeKey
            ) },
        ViewModelFactoryProvider(this)
    )

    /**
     * Carries the destinationReached flag from requestLocation to the resolver callback, which
     * passes it as the first argument of BookingMapScreen.newInstance; true comes from the
     * end-ride button, false from the map button.
     */
    private var locationRequested = false

    /**
     * Lazy because requireActivity() throws before attach; the resolver is first built on the
     * first requestLocation or permission result.
     */
    private val locationResolver: CurrentPositionResolver by lazy {
        // With a location, the map screen is pushed with the current order's payment status and
        // the argument 7; a null location pushes nothing. In both cases loading2 is reset, which
        // hides the end-ride progress and lets the end-ride button show again.
        val callback = LocationResultCallback { location, status ->

            location?.let {
                val order = viewModel.order.value
                viewNavigation.pushScreen(
                    BookingMapScreen.newInstance(
                        locationRequested,
                        true,
                        "tier",
                        order?.paymentStatus
                    ),
                    7
                )
            }

            viewModel.loading2.value = false
        }
        CurrentPositionResolver(requireActivity(), permissionsRequest, null, callback, 0)
    }

    init {
        enableDefaultMenuActions()
    }

    private fun requestLocation(destinationReached: Boolean) {
        // Set before the resolver starts so the end-ride progress shows and the end-ride button
        // hides while the position is resolved on another thread.
        viewModel.loading2.setValue(true)
        locationRequested = destinationReached
        locationResolver.startOnNewThread()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(
            R.layout.haf_screen_tier_booking_details,
            container,
            false
        )

        loadTicket()

        val refreshLayout: SwipeRefreshLayout =
            root.findViewById(R.id.swiperefresh_msp_booking_details)
        val textMspIdentifier: TextView = root.findViewById(R.id.text_provider_vehicle_name)
        val textBatteryValue: TextView = root.findViewById(R.id.text_tier_battery)
        val textTariffTitle: TextView = root.findViewById(R.id.text_tier_tariff)
        val textUsageValue: TextView = root.findViewById(R.id.text_msp_price)
        val textBookingId: TextView = root.findViewById(R.id.text_tier_time_start)
        val textDuration: TextView = root.findViewById(R.id.text_tier_time_duration)
        val textCountdown: TextView = root.findViewById(R.id.text_elapsed_time)
        val buttonResume: Button = root.findViewById(R.id.button_tier_continue)
        val buttonPause: Button = root.findViewById(R.id.button_tier_pause)
        val progressPause: ProgressBar = root.findViewById(R.id.progressbar_pause_continue)
        val progressEndRide: ProgressBar = root.findViewById(R.id.progressbar_end_ride)
        val buttonEndRide: Button = root.findViewById(R.id.button_tier_end_ride)
        val groupError: Group = root.findViewById(R.id.group_error)
        val buttonErrorRetry: Button = root.findViewById(R.id.button_error_retry)
        val containerFooter: View = root.findViewById(R.id.container_footer)
        val buttonLocate = root.findViewById<Button>(R.id.button_map)

        val imageMsp: ImageView = root.findViewById(R.id.image_msp)
        val groupLockHint: View = root.findViewById(R.id.group_tier_lock_hint)

        observeSupportInfo(root.findViewById(R.id.button_msp_support))
        observeTicketButton(root.findViewById(R.id.button_tutorial))
        observeBookingStatus(root.findViewById<BookingStatusView>(R.id.view_booking_status))

        bindVisibleOrGone(root.findViewById(R.id.group_content), viewModel.canOperate)
        bindVisibleOrGone(groupLockHint, viewModel.bikeInUse)

        viewModel.label.observe(viewLifecycleOwner) {
            // Only the exact label "BIKE" selects the bike icon; any other value, null included,
            // falls back to the generic icon.
            val iconRes = if (it == "BIKE") R.drawable.haf_ic_tier_bike
            else R.drawable.haf_ic_tier

            imageMsp.setImageResource(iconRes)
        }

        refreshLayout.setOnRefreshListener { onRefresh() }
        viewModel.loading.observe(viewLifecycleOwner) { refreshLayout.isRefreshing = it }

        // Each refresh event is handled once through observeEvent and shows the same
        // operation-error toast.
        viewModel.refreshEvent.observeEvent(viewLifecycleOwner) {
            showErrorToast(root, it)
        }

        bindText(textMspIdentifier, viewModel.formattedIdentifier)
        bindText(textBookingId, viewModel.bookingId)
        bindText(textBatteryValue, viewModel.formattedValue)
        bindText(textDuration, viewModel.durationText)
        bindText(textTariffTitle, viewModel.orderTitle)
        bindText(textCountdown, viewModel.countdownText)

        // A null text hides the field and leaves its old text in place; the same view's visibility
        // is also bound to statusEndedWithoutConfirmation further down, so both write to it.
        viewModel.usageText.observe(viewLifecycleOwner) { text ->
            textUsageValue.setVisible(text != null)
            text?.let { textUsageValue.text = it }
        }

        // True only when status is IN_USE and errorVisible is not true; a null errorVisible counts
        // as not true, so IN_USE with no error value yet gives true, while IN_USE with
        // errorVisible true gives false.
        val statusInUseWithoutConfirmation = multiMapLiveData(
            viewModel.status, viewModel.errorVisible
        ) { status, canChangeUsage ->
            status == UsageStatus.IN_USE && canChangeUsage != true
        }

        bindVisibility(textTariffTitle, viewModel.hasNonBlankText)

        bindVisibleOrGone(textCountdown, statusInUseWithoutConfirmation)
        // The end-ride button needs both the in-use condition and loading2 false, so during a
        // location request it hides while progressEndRide shows.
        bindVisibility(
            buttonEndRide, statusInUseWithoutConfirmation.and(viewModel.loading2.map { !it })
        )

        bindVisibleOrGone(textBookingId, viewModel.hasNote)
        bindEnabled(buttonEndRide, viewModel.canEnd)
        bindVisibleOrGone(containerFooter, viewModel.hasEntitlements)
        bindVisibleOrGone(progressEndRide, viewModel.loading2)
        // The battery text shows only while in use without error and when formattedValue is
        // neither null nor empty.
        bindVisibleOrGone(
            textBatteryValue,
            statusInUseWithoutConfirmation.and(viewModel.formattedValue.map { !it.isNullOrEmpty() })
        )

        // Same shape as the in-use condition, but for any status that isUsageEnded accepts; it
        // drives the price text and, together with a non-empty durationText, the duration text.
        val statusEndedWithoutConfirmation = multiMapLiveData(
            viewModel.status, viewModel.errorVisible
        ) { status, canChangeUsage ->
            status.isUsageEnded() && canChangeUsage != true
        }

        bindVisibleOrGone(textUsageValue, statusEndedWithoutConfirmation)
        bindVisibleOrGone(
            textDuration,
            statusEndedWithoutConfirmation.and(
                viewModel.durationText.map { !it.isNullOrEmpty() }
            )
        )

        buttonResume.setOnClickListener { onContinueClicked() }
        buttonPause.setOnClickListener { onPauseClicked() }
        bindVisibleOrGone(buttonPause, viewModel.canPause)
        bindVisibleOrGone(buttonResume, viewModel.canResume)
        bindVisibleOrGone(progressPause, viewModel.operationRunning)

        viewModel.errorVisible.observe(viewLifecycleOwner) {
            // The error group is shown for a true value and hidden for a false one.
            groupError.setVisible(it)
        }

        buttonErrorRetry.setOnClickListener { onErrorRetryClicked() }

        buttonEndRide.setOnClickListener {
            val locationService = LocationServiceFactory.getLocationService(root.context)
            // Location is used only when location services are on and permission is granted;
            // requestLocation(true) then leads to the map screen, whose finish-trip result ends
            // the usage through the observer from onAttach. Otherwise the usage ends at once
            // without a position.
            if (locationService.isLocationServiceEnabled && locationService.isLocationPermissionGranted) {
                requestLocation(true)
            } else {
                viewModel.endUsage()
            }
        }

        // The locate button gets its listener only after details has emitted a non-null value;
        // each later emission sets the same listener again.
        viewModel.details.observeNonNull(viewLifecycleOwner) {
            buttonLocate.setOnClickListener { onLocateClicked() }
        }

        return root
    }

    override fun onContentReady() {
        super.onContentReady()
        // Paired with stopUpdates in onPause.
        viewModel.startUpdates()
    }

    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        // Forwards the permission map to the resolver, which was built with permissionsRequest and
        // waits on its outcome.
        locationResolver.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set in onAttach, which runs before createContentView, so the formatter is in place
        // before the formatted LiveData is bound.
        viewModel.formatter = BookingTextFormatter(requireContext())
        // The finish-trip result from the map screen is passed straight to endUsage, with this
        // fragment as owner of the observation.
        BookingMapScreen.observeFinishTrip(this) {
           viewModel.endUsage(it)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopUpdates()
    }

    private fun onContinueClicked() {
        viewModel.resumeUsage()
    }

    private fun onPauseClicked() {
        viewModel.pauseUsage()
    }

    private fun onErrorRetryClicked() {
        viewModel.refreshAll()
    }

    private fun onLocateClicked() {
        requestLocation(false)
    }

    private fun onRefresh() {
        viewModel.refreshAll()
    }

    private fun showErrorToast(root: View, error: Unit) {
        UiUtils.showToast(root.context, root.resources.getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
    }

    /**
     * Formats booking values for the view model: a timestamp string as date plus time, an integer
     * as a duration.
     */
    private class BookingTextFormatter(context: Context) :
        TierTextFormatter(context) {

        /**
         * A null or unparseable input yields an empty string, never null; a parsed value fills
         * haf_xbook_booking_datetime with the absolute-only date and the time.
         */
        override fun formatText(input: String?) = input?.let { parseDateTime(it) }
            ?.let {
                context.getString(
                    R.string.haf_xbook_booking_datetime,
                    it.getDateString(context, absoluteOnly = true),
                    it.getTimeString(context)
                )
            } ?: ""

        /**
         * Unlike formatText, a null input returns null rather than an empty string; a value such
         * as 45 goes through formatDurationMinutes in NORMAL style and is wrapped in
         * haf_xbook_booking_duration.
         */
        override fun formatNumber(input: Int?) = input?.let {
            context.getString(
                R.string.haf_xbook_booking_duration,
                StringUtils.formatDurationMinutes(
                    context,
                    it,
                    StringUtils.DurationFormatType.NORMAL
                )
            )
        }

        /**
         * Returns null when parseToEpochMillis returns null, which formatText turns into an empty
         * string.
         */
        private fun parseDateTime(input: String) = parseToEpochMillis(input)
            ?.millisToZonedDateTime()

    }

}
