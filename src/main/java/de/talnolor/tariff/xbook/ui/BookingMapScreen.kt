/*
 * Shows a map preview with optional start "A" and destination "B" markers and an optional
 * service-area overlay, plus a single button that leaves the screen. Every behaviour is driven by
 * the argument bundle that newInstance builds and onCreateView reads through the setup helpers. In
 * finish-trip mode the button reads OK and an info text appears. Pressing it then fetches the
 * device's last location, delivers it as a fragment result under REQUEST_CODE, and navigates back.
 * Callers receive that location by registering through observeFinishTrip.
 */
package de.talnolor.tariff.xbook.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.dataflow.BundleListener
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapDataStyling
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfigRepository
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.awaitLastLocation
import de.talnolor.spf.service.GeoLocation
import kotlinx.coroutines.launch

class BookingMapScreen : TalnolorViewFragment() {

    /**
     * Lazy because requireContext() only works once the fragment is attached; shared by the
     * back-button path and the marker-zoom coroutine.
     */
    private val locationService: LocationService by lazy {
        LocationServiceFactory.getLocationService(requireContext())
    }

    init {
        enableDefaultMenuActions()
    }

    private fun setupMapPreview(mapContainer: ViewGroup?) {
        if (mapContainer != null) {
            // Hides the container and its whole map subtree from accessibility services.
            ViewCompat.setImportantForAccessibility(mapContainer, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            val mapScreen = MapScreen.createInstance("default")
            // Markers and the service-area overlay are attached to this view model before the map
            // fragment itself is committed below.
            val mapVM = MapViewModel.forScreen(requireActivity(), mapScreen)

            val startCoordinates = arguments?.getCodable<GeoLocation>(ARG_START_COORDINATES)
            val targetCoordinates = arguments?.getCodable<GeoLocation>(ARG_TARGET_COORDINATES)


            // With neither coordinate given, the view event is cleared instead of adding markers.
            // Without coordinates the map keeps its first view.
            if (startCoordinates != null || targetCoordinates != null) {
                // Returns at once; markers and the zoom are applied later in a coroutine.
                addLocationsToMap(mapVM, startCoordinates, targetCoordinates)
            }

            val args = arguments
            // A missing bundle or an unset flag counts as false. Provider and query string may be
            // null, since newInstance defaults them to null.
            if (args != null && args.getBoolean(ARG_SHOW_SERVICE_AREA)) {
                MapConfigRepository.getServiceArea(
                    context = mapContainer.context,
                    mapConfiguration = "default",
                    overlayName = args.getString(ARG_PROVIDER),
                    serviceName = args.getString(ARG_QUERY_STRING),
                ).attach(mapVM)
            }

            // Puts the map fragment into the preview container as a child, so it lives and dies
            // with this screen.
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.map_preview_container, mapScreen)
                .commit()
        }
    }

    /**
     * A missing bundle or key yields false, so the screen defaults to plain back navigation.
     */
    private val isFinishTripMode: Boolean
        get() = arguments?.getBoolean(ARG_FINISH_TRIP_MODE) == true

    private fun setupBackButton(buttonBack: Button) {
        buttonBack.setText(if (isFinishTripMode) R.string.haf_ok else R.string.haf_back)
        buttonBack.setOnClickListener {
            onBackClick(it)
        }
    }

    private fun setupServiceAreaInfo(textServiceAreaInfo: TextView) {
        textServiceAreaInfo.visibility = if (isFinishTripMode) View.VISIBLE else View.GONE
    }

    private fun GeoLocation.toLocation(name: String): Location? {
        // lat and lng may be null, in which case no location can be built
        val lat = this.lat
        val lng = this.lng
        // For example, lat 52.5 with lng null yields null, and that marker and its bounds point
        // are skipped.
        return if (lat != null && lng != null) {
            Location(name = name, geoPoint = GeoPoint(lat, lng))
        } else null
    }

    /**
     * In finish-trip mode, navigation waits for the location callback; otherwise it goes back
     * immediately.
     */
    private fun onBackClick(view: View) {
        if (isFinishTripMode) {
            locationService.getLastLocation { sendLocationResult(it) }
        } else {
            viewModelScope.goBack()
        }
    }

    /**
     * With no known location, no result is delivered but the screen still goes back. The
     * observeFinishTrip callback then never fires.
     */
    private fun sendLocationResult(location: GeoPositioning?) {
        if (location != null) {
            val result = Bundle()
            result.putCodable(RESULT_COORDINATES, GeoLocation(lat = location.latitudeDouble, lng = location.longitudeDouble))
            FragmentResultManager.deliverResult(REQUEST_CODE, result)
        }
        viewModelScope.goBack()
    }

    /**
     * Each marker add is awaited before the next, so A is placed before B. The zoom runs only
     * after both adds complete.
     */
    private fun addLocationsToMap(vm: MapViewModel, startCoordinates: GeoLocation?, destinationCoordinates: GeoLocation?) {
        lifecycleScope.launch {
            val geoPoints = mutableListOf<GeoPoint>()

            startCoordinates?.toLocation(name = "A")?.let {
                vm.addToMapAsync(it, MapDataStyling(locationParamsType = LocationParamsType.START)).await()
                it.geoPoint?.let { point -> geoPoints.add(point) }
            }
            destinationCoordinates?.toLocation(name = "B")?.let {
                vm.addToMapAsync(it, MapDataStyling(locationParamsType = LocationParamsType.DESTINATION)).await()
                it.geoPoint?.let { point -> geoPoints.add(point) }
            }
            // The device's last known location also joins the bounds, when there is one. For
            // example, start and destination plus a known position give three points to frame.
            locationService.awaitLastLocation()?.point?.let { geoPoints.add(it) }

            // Spreads the collected points, between zero and three, into the bounds builder.
            vm.zoomToBuilder(ZoomPositionBuilder().setBoundsValue(*geoPoints.toTypedArray()))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_booking_map, container, false)

        val mapContainer = view.findViewById<ViewGroup>(R.id.map_preview_container)
        // A missing container view makes setupMapPreview do nothing, while the button and info
        // text are still set up.
        setupMapPreview(mapContainer)

        val buttonBack = view.findViewById<Button>(R.id.button_back)
        setupBackButton(buttonBack)

        val textServiceAreaInfo = view.findViewById<TextView>(R.id.text_service_area_info)
        setupServiceAreaInfo(textServiceAreaInfo)


        return view
    }

    companion object {
        private const val ARG_SHOW_SERVICE_AREA = "BookingMapScreen.show_service_area"
        private const val ARG_FINISH_TRIP_MODE = "BookingMapScreen.finish_trip_mode"
        private const val ARG_PROVIDER = "BookingMapScreen.provider"
        private const val ARG_QUERY_STRING = "BookingMapScreen.query_string"
        private const val ARG_START_COORDINATES = "BookingMapScreen.start_coordinates"
        private const val ARG_TARGET_COORDINATES = "BookingMapScreen.target_coordinates"
        private const val RESULT_COORDINATES = "BookingMapScreen.result_coordinates"

        private const val REQUEST_CODE = "BookingMapScreen.fragment_result"

        /**
         * Delivery goes through FragmentResultManager, keyed by REQUEST_CODE and tied to the given
         * lifecycle owner. The callback receives the coordinates sent by a finish-trip-mode
         * instance.
         */
        fun observeFinishTrip(lifecycleOwner: LifecycleOwner, onFinishTrip: (GeoLocation) -> Unit) {
            FragmentResultManager.registerListener(REQUEST_CODE, lifecycleOwner, ResultListener(onFinishTrip))
        }

        /**
         * Provider and query string are read only when showServiceArea is true. The coordinates
         * are stored with putCodable after the plain values have been bundled.
         */
        fun newInstance(
            finishTripMode: Boolean = false,
            showServiceArea: Boolean = false,
            provider: String? = null,
            queryString: String? = null,
            startCoordinates: GeoLocation? = null,
            targetCoordinates: GeoLocation? = null,
        ): BookingMapScreen {
            val bookingMapScreen = BookingMapScreen()

            bookingMapScreen.arguments = bundleOf(
                ARG_SHOW_SERVICE_AREA to showServiceArea,
                ARG_FINISH_TRIP_MODE to finishTripMode,
                ARG_PROVIDER to provider,
                ARG_QUERY_STRING to queryString
            )
                .also {
                    it.putCodable(ARG_START_COORDINATES, startCoordinates)
                    it.putCodable(ARG_TARGET_COORDINATES, targetCoordinates)
                }

            return bookingMapScreen
        }

        private class ResultListener(private val onFinishTrip: (GeoLocation) -> Unit) : BundleListener {
            override fun onResult(requestKey: String, result: Bundle) {
                // Results under any other key are ignored.
                if (requestKey != REQUEST_CODE) {
                    return
                }
                // A result without readable coordinates does not invoke the callback.
                result.getCodable<GeoLocation>(RESULT_COORDINATES)?.let {
                    onFinishTrip(it)
                }
            }
        }
    }
}
