/*
 * Periodically fetches live journeys for the visible map area from an online provider and stores
 * them in the MapViewModel. start() resets any previous loop, then runs refreshTask, which repeats
 * a request round and a ten-second pause. Each round builds a JourneyRequest from the view model's
 * current bounding box, zoom, product, filter and station values, so nothing is cached between
 * rounds. register() watches the view rect and zoom, and after 500 ms without further changes it
 * calls cancelPause on a running task. reset() stops the loop and can also clear the stored
 * journeys.
 */
package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.DateTimeValue
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.data.request.journey.JourneyDetailsProviderFactory
import de.talnolor.data.request.journey.JourneyRequest
import de.talnolor.data.request.journey.JourneyRequestSource
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.wrapper.LocationMarkerState
import de.talnolor.maps.data.ConnectionJourneyFilter
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.utils.MapCameraHelper
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.livedata.multiMapLiveData
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Orchestrator for collecting online journeys for the live map.
 */
internal class LiveJourneyFetcher(
    private val context: Context,
    private val mapViewModel: MapViewModel,
    private val utils: MapCameraHelper?
) {

    /**
     * Runs the repeated fetch loop; started by start() and stopped by reset().
     */
    private val refreshTask = LoopJob()

    /**
     * Assigned only in register(); reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifecycleOwnerRef: WeakReference<LifecycleOwner>

    private suspend fun delayTenSeconds() {
        // Passed to refreshTask.start as the wait between request rounds.
        delay(10_000L)
    }

    /**
     * A location is returned only if the config enables station filtering and either the filter is
     * not shown as a button or the flyout flag is true. A null flag counts as false.
     */
    private val selectedStation: Location?
        get() = liveMapConfig
            ?.takeIf { it.stationFilter }
            ?.takeIf { it.stationFilterAsButton.not() || liveFilterFlag ?: false }
            ?.let { selectedMapItem?.location }
            // only locations of type 1 are used as station filter
            ?.takeIf { it.type == 1 }

    /**
     * ORs the bits of products whose minZoomlevel is at or below the current zoom, e.g. bits 1
     * (min 10) and 4 (min 14) at zoom 12 give 1. With no zoom known, every product counts.
     */
    private val visibleProductBits: Int
        get() = products
            .filter { it.minZoomlevel <= (minZoomLevel ?: Float.MAX_VALUE) }
            .fold(0) { acc, lmp -> acc or lmp.prodBitsDecimal }

    private val liveFilterFlag: Boolean?
        get() = mapViewModel.isDetailedFlyoutEnabled.value

    private val viewRect: GeoRect?
        get() = mapViewModel.geoRectZoomData.value

    private val filterConfig: ConnectionJourneyFilter?
        get() = mapViewModel.connectionJourneyFilterData.value

    private val liveMapConfig: LiveMap?
        get() = mapViewModel.mapConfigurationData.value?.liveMapConfiguration

    private val products: List<LiveMapProduct>
        get() = productSet?.products ?: emptyList()

    private val productSet: LiveMapConfig?
        get() = mapViewModel.mapStateLiveData.value

    /**
     * ORs the bits of products flagged enabled, regardless of zoom.
     */
    private val enabledProductBits: Int
        get() = products
            .filter { it.enabled }
            .fold(0) { acc, lmp -> acc or lmp.prodBitsDecimal }

    private val selectedMapItem: LocationMarkerState?
        get() = mapViewModel.locationMarkerState.value

    private val minZoomLevel: Float?
        get() = mapViewModel.zoomLevel.value

    /**
     * Register this fetcher to automatically react
     * to lifecycle events and new data.
     *
     * @param lifecycleOwner to use for receive data
     */
    fun register(lifecycleOwner: LifecycleOwner) {
        lifecycleOwnerRef = WeakReference(lifecycleOwner)

        // Collection runs in the owner's lifecycleScope, so it is cancelled when the owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            // only used as a trigger whenever one of the sources changes
            multiMapLiveData(
                mapViewModel.geoRectZoomData,
                mapViewModel.zoomLevel
            ) { _, _ -> }
                .asFlow()
                .debounce(500L)
                .collect {
                    // Only a running task is signalled, so a stopped loop is not restarted by map
                    // movement.
                    if (refreshTask.isRunning()) {
                        refreshTask.cancelPause()
                    }
                }
        }
    }

    /**
     * Request journeys based on
     * the current map params.
     */
    private suspend fun requestJourney(): List<MatchingJourney> {
        // Without a known view rect no request is made.
        val mapRect = viewRect ?: return emptyList()

        val journeyRequest = JourneyRequest().apply {
            boundingBox = mapRect
            maxTrains = 256
            setRequestTime(null, true)
            interval = 30_000
            intervalStep = 5_000
        }

        filterConfig.let { filter ->
            if (filter?.isActive() != true) {
                // Keeps products that are both enabled and visible, e.g. 0b101 and 0b011 give
                // 0b001. If the result is 0, a message is shown but the request is still sent.
                val combinedProdBits = enabledProductBits and visibleProductBits
                if (combinedProdBits == 0) {
                    mapViewModel.showMessage(R.string.haf_error_livemap_check_filter)
                }
                journeyRequest.products = TalnolorProductsUtils.getProductSetAsString(combinedProdBits)
            }
        }

        journeyRequest.zugPosMode = productSet?.zugPosMode
        journeyRequest.journeyFilter = filterConfig?.journeyFilter
        journeyRequest.connectionFilter = filterConfig?.connectionFilter

        // Null when no station qualifies, leaving the request without a station filter.
        journeyRequest.stationFilter = selectedStation?.stationNumber?.toString()

        liveMapConfig?.uicFilter?.let {
            journeyRequest.uicFilter = it
        }

        // Skips the network call if the loop was stopped while the request was being built.
        if (coroutineContext.isActive.not()) {
            // the calling coroutine was cancelled
            return emptyList()
        }

        val connectionJourneyProvider: JourneyRequestSource = JourneyDetailsProviderFactory.createOnlineProvider(context)
        // A failed fetch yields an empty list, which then replaces the stored journeys.
        return connectionJourneyProvider
            .fetchJourneys(journeyRequest)
            .getOrNull() ?: emptyList()
    }

    /**
     * Start collecting journeys repeatedly
     * with respect to the map params
     */
    fun start() {
        // If the product set is missing or disabled, nothing changes and any running loop keeps
        // going.
        if (productSet?.isEnabled == true) {
            // Stops the previous loop so only one fetch loop runs at a time.
            reset()

            refreshTask.start({
                mapViewModel.setLoadingState(true)

                val journeys = requestJourney()
                // One offset, taken after the response arrives, is applied to every journey of the
                // round.
                val timeOffset = DateTimeValue().toEpochMillis()

                // journeys keyed by the data of their handle
                mapViewModel.setJourneys(journeys
                    .onEach { it.setTimeOffset(timeOffset) }
                    .mapNotNull { value ->
                        val handle = value.journey.handle
                        // Journeys without handle data are dropped; for duplicate keys, toMap
                        // keeps the last one.
                        handle?.data?.let { it to value }
                    }.toMap())

                mapViewModel.setLoadingState(false)
            }, ::delayTenSeconds)
        }
    }

    /**
     * Cancel current collector task, and optionally remove all journeys
     *
     * @param loadDefault to reset to default data (empty)
     */
    fun reset(loadDefault: Boolean = false) {
        // Stored journeys remain visible unless loadDefault is true.
        refreshTask.stop()

        if (loadDefault) {
            mapViewModel.setJourneys(emptyMap())
        }
    }

}
