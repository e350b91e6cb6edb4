/*
 * Shows a bike-share booking's details and passes the user's actions to its view model.
 * createContentView inflates the layout, starts view-model updates and binds each widget to a
 * LiveData, either through the base screen's bind helpers or through the small observer and
 * combiner classes declared below. Some of those bindings first merge two LiveData with
 * multiMapLiveData. Ending a ride first tries to get the device position through a lazily built
 * CurrentPositionResolver, whose callback passes the coordinates to endUsage. The view model comes
 * from an activity-level store keyed by viewModelScopeKey, and onAttach installs the formatter it
 * uses for durations.
 */
package de.talnolor.tariff.xbook.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.framework.viewNavigation
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.app.dataflow.scopedViewModelStore
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.spf.service.GeoLocation
import de.talnolor.spf.service.UsageStatus
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.spf.viewmodel.BookingDetailsViewModel
import de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel
import de.talnolor.spf.viewmodel.NextbikeTextFormatter
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.livedata.or
import de.talnolor.utils.millisToZonedDateTime
import de.talnolor.utils.setVisible

/**
 * Shows the details of a Nextbike booking and lets the user operate it.
 */
class NextbikeBookingDetailsFragment : BaseBookingDetailsScreen() {

    /**
     * The view model is resolved on first access. The store supplier calls requireActivity, so it
     * must not be read before the fragment is attached; onAttach reads it only after
     * super.onAttach.
     */
    override val viewModel: NextbikeBookingDetailsViewModel by ViewModelLazy(
        NextbikeBookingDetailsViewModel::class,
        ViewModelStoreSupplier(this, this),
        ViewModelFactoryProvider(this)
    )

    /**
     * This is built on first use, which calls requireActivity. The callback ignores results
     * without a geo point, so in that case the ride is not ended at all.
     */
    private val positionResolver: CurrentPositionResolver by lazy {
        CurrentPositionResolver(requireActivity(), permissionsRequest, null, LocationResultCallback { result, _ ->
            result?.geoPoint?.let {
                // The resolver's geo point is copied into a GeoLocation through its latitude and
                // longitude getters.
                viewModel.endUsage(GeoLocation(it.getLatitude(), it.getLongitude()))
            }
        }, 0)
    }

    companion object {

        /**
         * The fragment passes itself as both arguments: owner supplies the activity and the
         * store's owner, and screen supplies the scope key.
         */
        class ViewModelStoreSupplier(val owner: BookingScreen, val screen: BookingScreen) :
            () -> ViewModelStore {
            override fun invoke(): ViewModelStore {
                return owner.requireActivity().scopedViewModelStore(owner, screen.viewModelScopeKey)
            }
        }

        /**
         * Inside this class the plain name ViewModelFactoryProvider means this nested class, so
         * the package-level provider must be named in full; otherwise invoke would call itself.
         */
        class ViewModelFactoryProvider(val fragment: BookingScreen) :
            () -> ViewModelProvider.Factory {
            // The fragment's default factory can't give the view model its booking service.
            override fun invoke(): ViewModelProvider.Factory =
                de.talnolor.tariff.xbook.ui.ViewModelFactoryProvider(fragment).invoke()
        }
    }

    /**
     * Every observer below is registered with viewLifecycleOwner, so bindings made here are
     * dropped when the view is destroyed and made again when it is recreated.
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        loadTicket()

        return inflater.inflate(R.layout.haf_screen_nextbike_booking_details, container, false).apply {
            val refresh = findViewById<SwipeRefreshLayout>(R.id.swiperefresh_nextbike_booking_details)

            val reservationNo = findViewById<TextView>(R.id.text_nextbike_bike_no)
            val type = findViewById<TextView>(R.id.text_nextbike_bike_type)
            val tariffName = findViewById<TextView>(R.id.text_nextbike_tariff)
            val price = findViewById<TextView>(R.id.text_nextbike_price)
            val startTime = findViewById<TextView>(R.id.text_nextbike_start_time)
            val duration = findViewById<TextView>(R.id.text_nextbike_duration)
            val timeToEnd = findViewById<TextView>(R.id.text_nextbike_counter)
            val buttonEndRide = findViewById<Button>(R.id.button_nextbike_end_ride)
            val buttonOpen = findViewById<Button>(R.id.button_nextbike_open)
            val buttonPause = findViewById<Button>(R.id.button_pause)
            val buttonResume = findViewById<Button>(R.id.button_continue)
            val progressPauseResume = findViewById<View>(R.id.progressbar_pause_continue)
            val errorView = findViewById<Group>(R.id.group_error)
            val errorButton = findViewById<Button>(R.id.button_error_retry)
            val endBookingHint = findViewById<LinearLayout>(R.id.container_nextbike_end_booking_hint)
            val operationProgress = findViewById<ProgressBar>(R.id.progressbar_nextbike_operation)
            val footerContainer = findViewById<View>(R.id.container_footer)
            val mapButton = findViewById<Button>(R.id.button_map)

            // startUpdates runs each time the view is created, not only once per fragment.
            viewModel.startUpdates()
            observeSupportInfo(findViewById<Button>(R.id.button_msp_support))
            observeTicketButton(findViewById<Button>(R.id.button_tutorial))
            observeBookingStatus(findViewById<BookingStatusView>(R.id.view_booking_status))
            // The content group stays hidden until canOperate emits true.
            bindVisibleOrGone(findViewById<View>(R.id.group_content), viewModel.canOperate)

            refresh.setOnRefreshListener {
                this@NextbikeBookingDetailsFragment.onRefresh()
            }
            viewModel.loading.observe(viewLifecycleOwner, Observer(RefreshObserver(refresh)))
            // Each refresh event shows one long toast; the event carries no data.
            viewModel.refreshEvent.observeEvent(viewLifecycleOwner) { showOperationError(it) }

            bindText(reservationNo, viewModel.reservationText)
            bindText(tariffName, viewModel.orderTitle)
            bindText(timeToEnd, viewModel.countdownText)
            bindText(type, viewModel.priceText)

            buttonEndRide.setOnClickListener(::onEndRideClick)

            buttonOpen.setOnClickListener(::onOpenBikeClick)
            bindVisibleOrGone(buttonOpen, viewModel.isUsable)

            buttonResume.setOnClickListener(::onContinueClick)
            buttonPause.setOnClickListener(::onPauseClick)
            bindVisibleOrGone(buttonPause, viewModel.canPause)
            bindVisibleOrGone(buttonResume, viewModel.canResume)
            // PauseContinueObserver sets the visibility of progressPauseResume and
            // operationProgress from the name of the running operation.
            viewModel.currentOperation.observe(viewLifecycleOwner, Observer(PauseContinueObserver(progressPauseResume, operationProgress, this@NextbikeBookingDetailsFragment)))
            bindVisibleOrGone(progressPauseResume, viewModel.operationRunning)
            // The footer shows when either hasEntitlements or isUsable is true.
            bindVisibleOrGone(footerContainer, viewModel.hasEntitlements.or(viewModel.isUsable))

            // This is true only for status IN_USE with errorVisible not true. For example, IN_USE
            // with errorVisible null gives true, and IN_USE with errorVisible true gives false.
            val inUseConfirmed = multiMapLiveData(viewModel.status, viewModel.errorVisible, InUseUnconfirmedCombiner)

            // Countdown is shown while in use and the usage can't be changed
            bindVisibility(timeToEnd, inUseConfirmed)
            // The end-ride button needs inUseConfirmed and canEnd2 both true. The hint on the next
            // line needs inUseConfirmed with canEnd2 not true, so the two are never visible
            // together.
            bindVisibleOrGone(buttonEndRide, multiMapLiveData(inUseConfirmed, viewModel.canEnd2, AndCombiner))
            bindVisibleOrGone(endBookingHint, multiMapLiveData(inUseConfirmed, viewModel.canEnd2, AndNotCombiner))
            // Enabled state comes from canEnd, separate from the canEnd2 that decides visibility.
            bindEnabled(buttonEndRide, viewModel.canEnd)

            // usageText is shown in the price view; a null value hides that view.
            viewModel.usageText.observe(viewLifecycleOwner, Observer(PriceTextObserver(price)))
            viewModel.durationText.observe(viewLifecycleOwner, Observer(DurationTextObserver(duration)))

            viewModel.errorVisible.observe(viewLifecycleOwner, Observer(ErrorGroupObserver(errorView)))
            // The update time is formatted as a long date plus a time. Nothing changes while the
            // fragment has no context or the value is null.
            viewModel.updatedAtLive.observe(viewLifecycleOwner, Observer { millis ->
                this@NextbikeBookingDetailsFragment.context?.let { ctx ->
                    millis?.millisToZonedDateTime()?.let { dateTime ->
                        dateTime.getDateString(ctx, DateFormatType.LONG).let { date ->
                            val time = dateTime.getTimeString(ctx)
                            startTime.text = this@NextbikeBookingDetailsFragment.context?.getString(R.string.haf_xbook_booking_datetime, date, time)
                        }
                    }
                }
            })

            errorButton.setOnClickListener {
                viewModel.refreshAll()
            }

            mapButton.bindMapButton(viewModel.details)
        }
    }

    /**
     * Permission results are forwarded so the resolver can react to a grant; this creates the
     * resolver if it does not exist yet.
     */
    override fun onPermissionsResult(result: Map<String, Boolean>) {
        super.onPermissionsResult(result)
        positionResolver.onPermissionStateChange(result)
    }

    private fun onRefresh() {
        viewModel.refreshAll()
    }

    /**
     * The Unit parameter only matches the event callback's signature.
     */
    private fun showOperationError(it: Unit) {
        UiUtils.showToast(context, resources.getString(R.string.haf_xbook_error_operation), Toast.LENGTH_LONG)
    }

    /**
     * Both location services enabled and permission granted are needed to send a position.
     * Otherwise the ride ends at once with no location. With a position, the end happens later, in
     * the resolver callback.
     */
    private fun onEndRideClick(v: View) {
        val service = LocationServiceFactory.getLocationService(v.context)
        if (service.isLocationServiceEnabled && service.isLocationPermissionGranted)
            positionResolver.startOnNewThread()
        else
            viewModel.endUsage()
    }

    private fun onOpenBikeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewNavigation.navigate(NextbikeUnlockFragment(), 7)
    }

    private fun onContinueClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.resumeUsage()
    }

    private fun onPauseClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.pauseUsage()
    }

    /**
     * Each non-null emission replaces the click listener with one that captures the latest params.
     * Until the first emission this method sets no listener.
     */
    private fun View.bindMapButton(mapParams: LiveData<BookingDetailsViewModel.RouteDetails?>) {
        mapParams.observeNonNull(viewLifecycleOwner) { params ->
            setOnClickListener {
                params?.let(::openTariffScreen)
            }
        }
    }

    /**
     * The map opens in finish-trip mode with the service area shown, filtered to the nextbike
     * provider, and the route subtitle is used as its query.
     */
    private fun openTariffScreen(mapParams: BookingDetailsViewModel.RouteDetails) {
        val screen = BookingMapScreen.newInstance(
                finishTripMode = true,
                showServiceArea = true,
                provider = "nextbike",
                queryString = mapParams.subtitle
        )
        viewNavigation.navigate(screen, 7)
    }

    /**
     * A new formatter is set on every attach, because it needs a Context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel.formatter = BookingDurationFormatter(requireContext())
    }

    /**
     * Shows the group for a true value and hides it for a false one.
     */
    class ErrorGroupObserver(val errorView: Group) : (Boolean) -> Unit {
        override fun invoke(show: Boolean) {
            errorView.setVisible(show)
        }
    }

    /**
     * The swipe spinner tracks the loading flag directly, so it also shows during loads the user
     * did not start.
     */
    class RefreshObserver(private val refresh: SwipeRefreshLayout) : (Boolean) -> Unit {
        override fun invoke(refreshing: Boolean) {
            refresh.isRefreshing = refreshing
        }
    }

    /**
     * The second value comes from errorVisible at the call site. Null status or any status other
     * than IN_USE gives false.
     */
    private object InUseUnconfirmedCombiner : (UsageStatus?, Boolean?) -> Boolean {
        override fun invoke(status: UsageStatus?, canChangeUsage: Boolean?): Boolean {
            return status == UsageStatus.IN_USE && canChangeUsage != true
        }
    }

    /**
     * A null on either side counts as false.
     */
    private object AndCombiner : (Boolean?, Boolean?) -> Boolean {
        override fun invoke(v1: Boolean?, v2: Boolean?): Boolean {
            return v1 == true && v2 == true
        }
    }

    /**
     * A null v2 counts as not true, so true and null gives true.
     */
    private object AndNotCombiner : (Boolean?, Boolean?) -> Boolean {
        override fun invoke(v1: Boolean?, v2: Boolean?): Boolean {
            return v1 == true && v2 != true
        }
    }

    /**
     * A null value hides the view but leaves its previous text in place.
     */
    class PriceTextObserver(val priceView: TextView) : (String?) -> Unit {
        override fun invoke(text: String?) {
            priceView.setVisible(text != null)
            if (text != null)
                priceView.text = text
        }
    }

    /**
     * Works like PriceTextObserver: null hides the view, and a non-null value shows it and sets
     * the text.
     */
    class DurationTextObserver(val durationView: TextView) : (String?) -> Unit {
        override fun invoke(text: String?) {
            durationView.setVisible(text != null)
            if (text != null)
                durationView.text = text
        }
    }

    /**
     * A null value stays null. Otherwise the value is formatted as minutes in NORMAL style and put
     * into the booking duration string.
     */
    internal class BookingDurationFormatter(context: Context) : NextbikeTextFormatter(context) {
        override fun formatNumber(value: Int?): String? {
            return value?.let {
                context.getString(R.string.haf_xbook_booking_duration,
                        StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL))
            }
        }
    }

    /**
     * The view passed as button is shown only for a pause or resume operation; any other non-null
     * operation shows the progress bar instead. Null hides both views.
     */
    class PauseContinueObserver(private val button: View, private val progressBar: ProgressBar, private val fragment: NextbikeBookingDetailsFragment) : (String?) -> Unit {
        override fun invoke(operation: String?) {
            button.visibility = if (operation != null && (fragment.viewModel.isPauseOperation(operation) || fragment.viewModel.isResumeOperation(operation)))
                View.VISIBLE
            else
                View.GONE
            // This reads the visibility set on the previous line, so the two assignments must stay
            // in this order.
            progressBar.visibility = if (button.visibility == View.VISIBLE || operation == null)
                View.GONE
            else
                View.VISIBLE
        }
    }
}
