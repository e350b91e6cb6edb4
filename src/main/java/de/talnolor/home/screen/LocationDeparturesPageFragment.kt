/*
 * Shows the next departures for one location passed in the fragment arguments, under a head view
 * with that location and the device's last known position. The first onCreateView inflates the
 * page once, wires the click listeners and starts a station-table search. A successful result
 * loads the adapter and then applies the adapter's own product mask as a filter, which decides
 * between the list and a hint. A tap on the head or on any row tracks an optional event and runs a
 * StationTableTask on a new thread, whose callback either navigates or shows a toast. The
 * companion builds instances and estimates the page height from dummy results.
 */
package de.talnolor.home.screen

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.ViewNavigation
import de.talnolor.data.DateTimeValue
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.dummy.DummyData
import de.talnolor.data.history.History
import de.talnolor.data.request.BaseRequest
import de.talnolor.data.request.LocationRequestHelper
import de.talnolor.data.request.RequestErrorType
import de.talnolor.data.request.stationtable.SearchMethodFactory
import de.talnolor.data.request.stationtable.StationTableRequest
import de.talnolor.data.request.stationtable.StationTableTask
import de.talnolor.framework.viewNavigation
import de.talnolor.home.adapter.StationTableAdapter
import de.talnolor.location.LocationScreenFactory
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.awaitLastLocation
import de.talnolor.tracking.Webbug
import de.talnolor.tracking.data.TrackingParam
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.viewmodel.HomeNearbyLocationViewModel
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.Result
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.putLocation
import de.talnolor.utils.runOnUiThread
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.launch

class LocationDeparturesPageFragment : Fragment() {
    /**
     * Cached across onCreateView calls, so later calls return the same view without inflating
     * again or repeating the request.
     */
    private var rootView: ViewGroup? = null
    private var productList: ListView? = null
    private var loadingView: View? = null
    private var errorText: TextView? = null
    private var noListLayout: FrameLayout? = null
    private var viewModel: HomeNearbyLocationViewModel? = null

    /**
     * Holds a product mask that arrived while the fragment was not added; onStart applies it and
     * clears it.
     */
    private var pendingFilterResult: Int? = null
    /**
     * Set to null in onDestroy, after which openStationTable starts no task.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>>? = null
    private var locationHead: LocationView? = null

    /**
     * Throws IllegalArgumentException if the fragment was not created through create().
     */
    private val location by lazy {
        // Read lazily on first use, so a missing argument only fails when the location is first
        // needed, not at construction.
        requireNotNull(requireArguments().getLocation(ARG_LOCATION)) {
            "missing required argument $ARG_LOCATION, please use builder"
        }
    }

    private val trackingEvent by lazy {
        requireArguments().getString(ARG_TRACKING_EVENT)
    }

    private val trackingParam by lazy {
        // The safe cast yields null for a missing or differently typed value, and the event is
        // then tracked without a param.
        requireArguments().getSerializable(ARG_TRACKING_PARAM) as? TrackingParam
    }

    /**
     * The countdown flag comes from AppConfig once, when the companion is first initialized, and
     * is shared by every instance.
     */
    private val productAdapter = StationTableAdapter(showCountdownDepartures)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Set to 3, the same row count that measureHeight reserves space for.
        productAdapter.maxCount = 3

        // Registered in onAttach, before the fragment is created, as registerForActivityResult
        // requires; the result callback is empty, so the launcher is only passed on to
        // StationTableTask.
        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }

        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.haf_fragment_location_departures_page, container, false) as ViewGroup

            rootView?.apply {
                setOnClickListener(HeadClickListener())

                findViewById<LocationView>(R.id.location_head)?.also { head ->
                    head.viewModel = HomeNearbyLocationViewModel(requireContext(), location).also { viewModel = it }

                    val locationService = LocationServiceFactory.getLocationService(requireContext())

                    // Bound to the view lifecycle, so the head is not updated once the view is
                    // destroyed; a null last location passes a null point to setGeoPoint.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val positioning = locationService.awaitLastLocation()
                        head.viewModel?.setGeoPoint(positioning?.getPoint())
                        head.updateLocation()
                    }
                }.also {
                    // Stays null when the layout has no location_head view, which makes
                    // updateHeadPoint do nothing.
                    locationHead = it
                }

                findViewById<ListView>(R.id.list_location_products)
                    .also { productList = it }
                    ?.run { adapter = productAdapter }

                productList?.onItemClickListener = ProductItemClickListener()

                // The no-list layout and the loading view both start visible;
                // showMessageOnUiThread later hides loading whatever the outcome.
                findViewById<FrameLayout>(R.id.layout_no_list)
                    .also { noListLayout = it }
                    ?.visibility = View.VISIBLE

                findViewById<View>(R.id.list_empty_loading)
                    .also { loadingView = it }
                    ?.visibility = View.VISIBLE

                errorText = findViewById(R.id.text_stationtable_error)

                // Runs only on first inflation, because the surrounding block is skipped once
                // rootView is set.
                startRequest()
            }
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        activityResultLauncher = null
    }

    override fun onStart() {
        super.onStart()
        pendingFilterResult?.let {
            updateFilterResult(it)
            pendingFilterResult = null
        }
    }

    private fun openStationTable() {
        if (location.type != 102) {
            History.add(location)
        }

        val dtValue = DateTimeValue()
        val request = StationTableRequest(location, dtValue, true)
        val navigation = viewNavigation

        // The task runs on a new plain thread and gets this fragment, the navigation, the launcher
        // and a callback that sends the result back.
        activityResultLauncher?.also {
            Thread(StationTableTask(requireActivity(), this, navigation, it, request, StationTableRequestCallback(requireContext(), navigation))).start()
        }
    }

    private fun startRequest() {
        val dtValue = DateTimeValue()
        val request = StationTableRequest(location, dtValue, true)

        // Uses the fragment's lifecycleScope, not the view's, and waits until the fragment is at
        // least started before searching.
        lifecycleScope.launchWhenStarted {
            when (val result = SearchMethodFactory.createRepository(requireContext()).search(request)) {
                is Result.Failure ->
                    showMessageOnUiThread(false, ErrorMessageFormatter.formatErrorForOutput(requireContext(), result.exception.toRequestError()))
                is Result.Success -> {
                    productAdapter.loadEntries(result.data, requireContext())
                    // The adapter's own mask is fed back as the filter, so a result that loaded no
                    // matching entries ends in the no-match hint.
                    runFilterResultOnUiThread(productAdapter.productMask)
                }
            }
        }
    }

    private inner class HeadClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            trackEvent()
            openStationTable()
        }
    }

    private inner class ProductItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            trackEvent()
            openStationTable()
        }
    }

    @SuppressLint("WrongConstant")
    private fun trackEvent() {
        // Nothing is tracked without an event name; the param is added only when a tracking param
        // was given.
        trackingEvent?.let { Webbug.trackEvent(it, trackingParam?.let { p -> Webbug.Param(p.name, p.value) }) }
    }

    /**
     * Loading is hidden in both branches; true shows only the list, while false hides the list and
     * shows the no-list layout with the message.
     */
    private fun showMessageOnUiThread(showStationTable: Boolean, message: CharSequence) {
        runOnUiThread {
            loadingView?.apply {
                visibility = View.GONE
            }
            if (showStationTable) {
                noListLayout?.apply { visibility = View.GONE }
                errorText?.apply { visibility = View.GONE }
                productList?.apply { visibility = View.VISIBLE }
            } else {
                noListLayout?.apply { visibility = View.VISIBLE }
                errorText?.apply {
                    visibility = View.VISIBLE
                    text = message
                }
                productList?.apply { visibility = View.GONE }
            }
        }
    }

    private fun updateFilterResult(productMask: Int) {
        // A true return shows the list with an empty message; false shows the no-match hint text.
        if (productAdapter.applyProductFilter(productMask)) {
            showMessageOnUiThread(true, "")
        } else {
            showMessageOnUiThread(false, getString(R.string.haf_hint_stationlist_no_result_matching_filter))
        }
    }

    /**
     * The lock only covers posting to the UI thread; the isAdded check itself runs later on that
     * thread.
     */
    @Synchronized
    fun runFilterResultOnUiThread(productMask: Int) {
        runOnUiThread {
            // When the fragment is not added, updateFilterResult is deferred, because getString
            // needs an attached fragment.
            if (!isAdded) {
                pendingFilterResult = productMask
            } else {
                updateFilterResult(productMask)
            }
        }
    }

    internal class StationTableRequestCallback(
        private val context: Context,
        private val navigation: ViewNavigation
    ) : LocationRequestHelper.LocationRequestListener {
        override fun onFinished(request: BaseRequest) {
            // Builds the location screen from the finished request with a null first argument and
            // shows it with a mode value of 7.
            val screen = LocationScreenFactory.createForRequest(null, request as StationTableRequest)
            navigation.showView(screen, 7)
        }

        override fun onFailed(request: BaseRequest, error: RequestErrorType, selectedLocation: Location) {
            val defaultErrorMessage: String = ErrorMessageFormatter.formatErrorForOutput(context, error, null)
            // A cancelled request or an empty formatted message produces no toast.
            if (error != RequestErrorType.CANCELED && !TextUtils.isEmpty(defaultErrorMessage)) {
                UiUtils.showToast(context, defaultErrorMessage, Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Updates head point.
     */
    fun updateHeadPoint(point: GeoPoint) {
        // Does nothing until onCreateView has created both the view model and the head; the same
        // model is set on the head again after its point changes.
        viewModel?.let { viewModel ->
            locationHead?.let { head ->
                viewModel.setGeoPoint(point)
                head.viewModel = (viewModel)
            }
        }
    }

    companion object {
        private const val ARG_LOCATION = "de.talnolor.arguments.LOCATION"
        private const val ARG_TRACKING_EVENT = "de.talnolor.arguments.TRACKING_EVENT"
        private const val ARG_TRACKING_PARAM = "de.talnolor.arguments.TRACKING_PARAM"

        private val showCountdownDepartures = AppConfig.getInstance().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_COUNTDOWN_DEPARTURES", false)

        /**
         * The only place that sets the arguments the lazy properties read; the event and the param
         * may be null.
         */
        fun create(location: Location, trackingEvent: String?, trackingParam: TrackingParam?): LocationDeparturesPageFragment =
            LocationDeparturesPageFragment().apply {
                arguments = Bundle().apply {
                    putLocation(ARG_LOCATION, location)
                    putString(ARG_TRACKING_EVENT, trackingEvent)
                    putSerializable(ARG_TRACKING_PARAM, trackingParam)
                }
            }

        @JvmStatic
        @SuppressLint("InflateParams")
        fun measureHeight(context: Context): Int {
            // Inflated without a parent, hence the InflateParams suppression; the cast requires
            // the layout root to be a LinearLayout.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.haf_fragment_location_departures_page, null) as LinearLayout

            var height = view.findViewById<LocationView>(R.id.location_head)?.let {
                // An UNSPECIFIED spec with size 0 lets the head report its natural height without
                // any limit.
                it.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                it.measuredHeight
            } ?: 0

            // Adds one normal divider height to the head height.
            height += context.resources.getDimension(R.dimen.haf_divider_height_normal).toInt()

            // Create products into temporary holder to measure and get necessary height of contents
            view.findViewById<ListView>(R.id.list_location_products)?.apply {
                visibility = View.VISIBLE

                val productAdapter = StationTableAdapter(showCountdownDepartures).apply {
                    loadEntries(DummyData.getDummyResults(), context)
                }.also {
                    adapter = it
                }

                // With no dummy entries, the result is just the head height plus the divider.
                if (productAdapter.count > 0) {
                    // Only the first row is measured, and its height is used for all three rows;
                    // for example, 48 px rows with a 2 px divider add 3·48 + 2·2 = 148 px.
                    val measuredRow = productAdapter.getView(0, null, this)

                    measuredRow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    // room for three rows and the two dividers between them
                    height += measuredRow.measuredHeight * 3 + dividerHeight * 2
                }
            }

            // The height is in pixels, since it comes from measured heights and getDimension.
            return height
        }
    }
}
