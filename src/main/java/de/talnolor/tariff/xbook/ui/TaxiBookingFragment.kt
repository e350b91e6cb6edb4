/*
 * A taxi booking screen: the user picks a start, a destination and a departure time, sees the
 * route, its duration, distance and price on a map preview, and books through an external link.
 * ExternalLinkTaxiBookingViewModel holds the shared state (link, request parameters, tariff,
 * loading and error flags), and createContentView turns each of these into view updates through
 * observers tied to viewLifecycleOwner. A single-location marker is tracked in currentLocation and
 * currentStyling, so it can be removed before the next marker or a full route is drawn.
 * externalLink and connectionRequest reach the view model only if they are set before
 * taxiViewModel is first accessed.
 */
package de.talnolor.tariff.xbook.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Connection
import de.talnolor.data.ConSection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.request.DistanceInfo
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.viewNavigation
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapDataStyling
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.getRecommendedPaddingForSection
import de.talnolor.positioning.CurrentLocationHandler
import de.talnolor.proxy.DateTimeSelector
import de.talnolor.proxy.departure.DepartureToggle
import de.talnolor.proxy.location.LocationResultCallback
import de.talnolor.tariff.ExternalLink
import de.talnolor.ui.planner.ConnectionRequestActions
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel
import de.talnolor.utils.StringUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.setText
import de.talnolor.utils.setVisible

/**
 * Screen for taxi booking
 *
 */
class TaxiBookingFragment : BookingScreen() {

    /**
     * The single start or destination marker now on the preview map. It is kept together with
     * currentStyling because removeFromMap needs the same pair that addToMapAsync was given.
     */
    private var currentLocation: Location? = null
    private var currentStyling = MapDataStyling()
    /**
     * Null until createContentView builds it, so every use goes through a safe call.
     */
    private var proxyController: DateTimeSelector? = null
    /**
     * Replaced on each startLocationUpdates call, after the previous lookup is cancelled, so only
     * one lookup is active.
     */
    private var positioningClient: CurrentLocationHandler? = null
    private var previewScreen: MapScreen? = null
    private var mapViewModel: MapViewModel? = null
    /**
     * Written by showConnectionOnMap together with selectedConnection.
     */
    private var lastRequest: DistanceInfo? = null
    private var selectedConnection: Connection? = null
    /**
     * Lazy, so requireContext runs only on first use, when the fragment is attached.
     */
    private val plannerViewModel by lazy { ConnectionRequestViewModel(requireContext()) }
    /**
     * Built on first use: a start or destination click, or a permission result. It shares
     * taxiViewModel.conReqParams, so locations picked here update the same request the map
     * observer reacts to. Search results go to the view model's ConnectionSearchListener.
     */
    private val plannerController: ConnectionRequestActions by lazy {
        ConnectionRequestActions(
            plannerViewModel,
            this,
            MainConfig.SearchTrigger.ANY_INPUT,
            requireActivity(),
            viewNavigation,
            taxiViewModel.conReqParams
        ).apply {
            requestCallback = taxiViewModel.ConnectionSearchListener()
        }
    }

    private var externalLink: ExternalLink? = null
    private var connectionRequest: ConnectionRequest? = null
    /**
     * Scoped to this fragment through ViewModelProvider. Only on first access does it forward
     * externalLink and connectionRequest, and only those that are non-null then; later changes to
     * those fields are not forwarded.
     */
    private val taxiViewModel: ExternalLinkTaxiBookingViewModel by lazy {
        ViewModelProvider(this)[ExternalLinkTaxiBookingViewModel::class.java].also {
            externalLink?.let { link -> it.externalLink.postValue(link) }
            connectionRequest?.let { request -> it.conReqParams.updateValue(request) }
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.haf_screen_taxibooking, container, false)

        // Date and time picks are stored in taxiViewModel.dateTimeData. The departure toggle
        // always reports departure and ignores any change.
        proxyController =
            DateTimeSelector.Builder(requireContext()).setFramework(this).setShortFormat(true)
                .setDateTimeProxy(taxiViewModel.dateTimeData).setDepartureProxy(object :
                    DepartureToggle {
                    override fun isDeparture(): Boolean {
                        return true
                    }

                    override fun setDeparture(b: Boolean) {
                    }
                }).build().also { controller ->
                    controller.setEnabledModes(true, false)
                }

        // The inputs are looked up with nullable handling, so a layout without them simply gets no
        // click handling or text.
        val startEdit = rootView.findViewById<TextView>(R.id.text_input_start)
        startEdit?.setOnClickListener { onStartClick(it) }
        val destinationEdit = rootView.findViewById<TextView>(R.id.text_input_destination)
        destinationEdit?.setOnClickListener { onDestinationClick(it) }

        val mapContainer = rootView.findViewById<ViewGroup>(R.id.map_preview_container)
        setupMapPreview(mapContainer)
        // With no connection, only the start name from the current request is shown. With one,
        // names, duration and distance come from tariffDefinition.startSection when present, else
        // from the whole connection.
        taxiViewModel.externalLink.observe(viewLifecycleOwner) { externalLink ->
            val conn = externalLink.connection
            if (conn == null) {
                val request = taxiViewModel.conReqParams.copyValue() as ConnectionRequest
                startEdit?.text = request.startLocation?.name
            } else {
                val travelInfo = externalLink.tariffDefinition?.startSection ?: conn

                startEdit?.text = travelInfo.origin.location.name
                destinationEdit?.text = travelInfo.destination.location.name

                val formattedDuration =
                    StringUtils.formatDurationPdb(requireContext(), travelInfo.duration)
                rootView.findViewById<TextView>(R.id.text_connection_duration).setText(formattedDuration)
                rootView.findViewById<TextView>(R.id.text_connection_duration)?.apply {
                    contentDescription = requireContext().getString(
                        R.string.haf_xbook_taxi_descr_duration, formattedDuration
                    )
                }

                val formattedDistance =
                    StringUtils.getFormattedDistance(requireContext(), travelInfo.distance)
                rootView.findViewById<TextView>(R.id.text_connection_distance).setText(formattedDistance)
                rootView.findViewById<TextView>(R.id.text_connection_distance)?.apply {
                    contentDescription = requireContext().getString(
                        R.string.haf_xbook_taxi_descr_distance, formattedDistance
                    )
                }

                showConnectionOnMap(conn, travelInfo)

                // Proposed departure is the connection's date combined with the origin's departure
                // time, but never earlier than now plus 5 minutes. For example, at 10:00 a
                // proposal of 10:02 becomes 10:05, while 10:30 stays 10:30. It is set only while
                // the picker is empty, so a user's choice survives later link updates.
                val now = DateTimeValue().plusMinutes2(5)
                val proposedDate = conn.departureDate.withTime(travelInfo.origin.departureTime)
                if (proxyController?.date == null) {
                    proxyController?.date = if (proposedDate.isBefore(now)) now else proposedDate
                }
            }
        }

        // Duration, distance and their background are shown only while hasConnection holds; the
        // book button is enabled by the same flag.
        bindVisibility(rootView.findViewById<View>(R.id.text_connection_duration), taxiViewModel.hasConnection)
        bindVisibility(rootView.findViewById<View>(R.id.text_connection_distance), taxiViewModel.hasConnection)
        bindVisibility(
            rootView.findViewById<View>(R.id.layout_background_connection_travel_infos),
            taxiViewModel.hasConnection
        )

        // A null tariff hides the price entirely.
        taxiViewModel.tariff.observe(viewLifecycleOwner) { freeTariffData ->
            rootView.findViewById<View>(R.id.text_connection_price).setVisible(freeTariffData != null)
            if (freeTariffData != null) {
                rootView.findViewById<TextView>(R.id.text_connection_price).setText(freeTariffData.priceText)
                rootView.findViewById<TextView>(R.id.text_connection_price)?.apply {
                    contentDescription = requireContext().getString(
                        R.string.haf_xbook_taxi_descr_price, freeTariffData.priceText
                    )
                }
            }
        }

        val bookButton = rootView.findViewById<Button>(R.id.button_book)
        bookButton.setOnClickListener { onBookClick(it) }

        bookButton.bindEnabled(viewLifecycleOwner, taxiViewModel.hasConnection)

        // Not cancelable, so the user cannot dismiss it while a connection is loading. Only
        // loadingConnection turning false, or the end of the view, closes it.
        val loadingDialog = AlertDialog.Builder(requireContext()).setCancelable(false)
            .setView(ProgressBar(requireContext())).create()
        // Dismisses the loading dialog when the view is destroyed, so a showing dialog is not left
        // open after its view is gone.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                loadingDialog.dismiss()
            }
        })

        taxiViewModel.loadingConnection.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        // The error value is a string resource id, shown as the dialog message.
        taxiViewModel.errorLoadingConnection.observeEvent(viewLifecycleOwner) {
            showErrorDialog(it)
        }

        // On each request change the old marker is removed and at most one new one is added.
        // Destination only sets a destination marker; start only sets a start marker; both or
        // neither add none and skip the zoom.
        taxiViewModel.conReqParams.liveData.observe(viewLifecycleOwner) { request ->
            currentLocation?.let { location ->
                mapViewModel?.removeFromMap(location, currentStyling)
            }
            // The add is awaited in a coroutine before zooming, because zoom needs the MapData the
            // add produces.
            lifecycleScope.launch {
                val mapDeferred: MapData? =
                    if (request.targetLocation != null) {
                        // the destination is only shown while no start is set
                        if (request.startLocation == null) {
                            request.targetLocation?.let {
                                currentLocation = it
                                currentStyling = MapDataStyling(locationParamsType = LocationParamsType.DESTINATION)
                                mapViewModel?.addToMapAsync(it, currentStyling)?.await()
                            }
                        } else {
                            null
                        }
                    } else {
                        request.startLocation?.let {
                            currentLocation = it
                            currentStyling = MapDataStyling(locationParamsType = LocationParamsType.START)
                            mapViewModel?.addToMapAsync(it, currentStyling)
                        }?.await()
                    }
                mapDeferred?.let { mapViewModel?.zoom(it, false) }
            }
        }

        return rootView
    }

    /**
     * Removes the marker while the map model is still reachable and drops the preview reference.
     */
    override fun onContentRemoved() {
        currentLocation?.let {
            mapViewModel?.removeFromMap(it, currentStyling)
        }
        previewScreen = null
    }

    /**
     * Refreshes the picker before applying arguments, so a date set from the arguments is not
     * overwritten.
     */
    override fun onContentReady() {
        proxyController?.apply {
            refresh()
        }

        applyStartArguments()
    }

    /**
     * Records the travel info and connection, removes any single marker, then draws the
     * connection. The zoom runs in the update callback: the whole route for a Connection, or only
     * that section for a ConSection. In both cases the padding is recommended for the relevant
     * section. The callback returns mapData unchanged.
     */
    fun showConnectionOnMap(connection: Connection, travelInfo: DistanceInfo) {
        lastRequest = travelInfo
        selectedConnection = connection
        mapViewModel?.let { model ->
            if (currentLocation != null) {
                model.removeFromMap(currentLocation!!, currentStyling)
            }
            model.updateMap(connection, connection) { mapData: MapData ->
                if (travelInfo is Connection) {
                    // The connection must have at least one section, and the first must be a
                    // ConSection; otherwise the cast throws.
                    val relevantConSection = connection.sections[0] as ConSection
                    model.zoom(
                        mapData, true,
                        getRecommendedPaddingForSection(
                            requireContext(), connection, relevantConSection
                        )
                    )
                } else if (travelInfo is ConSection) {
                    model.zoom(
                        travelInfo, true,
                        getRecommendedPaddingForSection(requireContext(), connection, travelInfo)
                    )
                }
                mapData
            }
        }
    }

    /**
     * Forwarding creates plannerController if it does not exist yet.
     */
    override fun onPermissionsResult(resultMap: Map<String, Boolean>) {
        super.onPermissionsResult(resultMap)
        plannerController.deliverResult(resultMap)
    }

    /**
     * Creates a map preview in the given container.
     */
    fun setupMapPreview(mapContainer: ViewGroup?) {
        // With a null container no map is created, mapViewModel stays null, and every later map
        // call is skipped by safe calls.
        mapContainer?.let {
            // The map and all its children are hidden from accessibility services; the text views
            // carry the content descriptions.
            ViewCompat.setImportantForAccessibility(
                mapContainer,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )
            previewScreen = MapScreen.createInstance("preview")
            mapViewModel = MapViewModel.forScreen(requireActivity(), previewScreen!!).apply {
                setProgressVisible(true)
            }

            // replace swaps out any earlier preview in the container, so calling this again leaves
            // one map.
            childFragmentManager.beginTransaction().setReorderingAllowed(true)
                .replace(R.id.map_preview_container, previewScreen!!).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableDefaultMenuActions()

    }

    /**
     * Opens the location input for the start or the destination.
     *
     * @param isStartInputActive true for the start input, false for the destination input
     */
    fun setSheetExpanded(isStartInputActive: Boolean) {
        // true opens origin selection and false opens destination selection, both through
        // plannerController.
        if (isStartInputActive) {
            plannerController.startOriginSelection()
        } else {
            plannerController.startDestinationSelection()
        }
    }

    /**
     * Makes automatic settings depending on the arguments.
     * This function should be idempotent (called multiple times but will only do work once).
     */
    fun applyStartArguments() {
        // Removing the flag after handling it keeps repeated calls from restarting location lookup
        // or resetting the date.
        arguments?.let {
            if (it.getBoolean("useCurrentPosition")) {
                startLocationUpdates()
                // Departure defaults to now plus 5 minutes, the same lower bound the link observer
                // uses.
                proxyController?.date = DateTimeValue().plusMinutes2(5)
                it.remove("useCurrentPosition")
            }
        }
    }

    fun startLocationUpdates() {
        positioningClient?.cancel()
        positioningClient =
            CurrentLocationHandler(requireContext(), LocationResultCallback { location, flag ->
                this.onLocationPicked(location, flag)
            }, 100).apply {
                getCurrentLocation()
            }
    }

    /**
     * Puts the located position in as start.
     */
    fun onLocationPicked(location: Location?, flag: Int) {
        // A null location is ignored. Setting startLocation on conReqParams triggers the request
        // observer, which redraws the start marker.
        location?.let {
            taxiViewModel.conReqParams.updateState { request ->
                request.startLocation = it
                // The start text is set through runOnUi; if the view is already gone, the safe
                // call does nothing.
                this@TaxiBookingFragment.runOnUi {
                    this@TaxiBookingFragment.view?.findViewById<TextView>(R.id.text_input_start)?.text =
                        it.name
                }
            }
        }
    }

    private fun onStartClick(v: View) {
        setSheetExpanded(true)
    }

    private fun onDestinationClick(v: View) {
        setSheetExpanded(false)
    }

    private fun onBookClick(v: View) {
        // Booking is delegated to the view model; the button is only enabled while hasConnection
        // holds.
        taxiViewModel.callExternalLink(requireActivity(), viewNavigation)
    }

    /**
     * title is a string resource id used as the message; the OK button just dismisses the dialog.
     */
    private fun showErrorDialog(title: Int) {
        AlertDialog.Builder(requireContext()).setMessage(requireContext().getString(title))
            .setPositiveButton(
                R.string.haf_ok, this::dismissDialog
            ).create().show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object
}
