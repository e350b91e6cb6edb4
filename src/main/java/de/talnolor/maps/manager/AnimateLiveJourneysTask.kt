/*
 * Keeps a set of moving journey markers on a live map in step with the journeys published by a map
 * view model, and animates them along their routes. Journey updates are diffed against the marker
 * map under a mutex, so markers are created, updated or removed, and the camera may zoom to fit
 * the filtered points. A ticker repeatedly runs animateTrains with delay as its pause, moving
 * visible markers to their position at the current time. Taps on journeys either open a flyout
 * directly or, when several trains are near, open a chooser dialog first. The selected journey id
 * and the follow flag live in the view model and control marker selection, visibility and removal.
 */
package de.talnolor.maps.manager

import android.content.Context
import android.content.DialogInterface
import android.widget.SimpleAdapter
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.data.DateTimeValue
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.ConnectionJourneyFilter
import de.talnolor.maps.data.LiveMapConfig
import de.talnolor.maps.events.JourneyGeoEvent
import de.talnolor.maps.events.MapClickEvent
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.utils.LiveMapArrowBitmaps
import de.talnolor.maps.utils.MapCameraHelper
import de.talnolor.maps.utils.MapIconFactory
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap

internal class AnimateLiveJourneysTask(
    private val context: Context,
    private val mapComponent: MapComponent,
    private val basicMapContent: BasicMapContent,
    private val mapViewModel: MapViewModel,
    private val followTrainHandler: MapCameraHelper
) {

    /**
     * One entry per z-order slot; true means a live marker currently uses that slot, and a freed
     * slot is reused by the next new marker.
     */
    private val slotOccupancy: MutableList<Boolean> = ArrayList()
    private val ticker: LoopJob = LoopJob()
    private val syncMutex = Mutex()

    /**
     * Keyed by the journey handle data, so a journey without handle data never gets a marker; the
     * concurrent map is read and changed from several coroutines.
     */
    val markersByKey = ConcurrentHashMap<String, MapMarker>()

    /**
     * Built on first use, so it takes the product list from whatever map settings exist at that
     * moment.
     */
    val iconProvider by lazy {
        MapIconFactory(
                context,
                mapSettings?.products
        )
    }

    val trainPositioner by lazy {
        LiveMapArrowBitmaps(context)
    }

    /**
     * The view model's zoom value is truncated to an Int, e.g. 11.8 becomes 11.
     */
    private val zoomLevel: Int?
        get() = mapViewModel.zoomLevel.value?.toInt()

    fun onJourneyGeoEvent(geoEvent: JourneyGeoEvent) {
        val params = findJourneyParams(geoEvent.journey, markersByKey)

        // With multi-train click, every marker near the tap is a candidate: one opens its flyout,
        // several open a chooser, none clears the flyout and the selection.
        if (liveMap()?.multiTrainClick == true) {
            val nearby = findNearbyJourneys(
                    geoEvent,
                    markersByKey.values.toList(),
                    mapComponent,
                    context
            )

            when {
                nearby.size == 1 -> {
                    showJourneyFlyout(nearby[0])
                    mapViewModel.setJourneyHandle(nearby[0].journey.journey)
                }

                nearby.size > 1 -> showTrainChooser(nearby)
                else -> {
                    mapViewModel.showFlyout(null)
                    selectedJourneyData = null
                }
            }
        } else {
            val journey = geoEvent.journey
            var journeyData: String? = null
            if (journey == null || params == null) {
                mapViewModel.showFlyout(null)
            } else {
                showJourneyFlyout(params)
                journeyData = journey.journey.handle?.data
            }
            selectedJourneyData = journeyData
        }
        // Restarts or unpauses the ticker so the new selection is drawn straight away.
        resume()
    }

    fun onMapClick(geoEvent: MapClickEvent) {
        if (!geoEvent.isLong) {
            selectedJourneyData = null
            followEnabled = false
        }
    }

    /**
     * Two null ids never count as a match, so journeys without handle data are never selected.
     */
    fun isSelectedJourney(journeyData: String?) =
            journeyData != null && selectedJourneyData != null && selectedJourneyData == journeyData

    fun register(lifecycleOwner: LifecycleOwner) {
        mapViewModel.journeys.observe(lifecycleOwner) { markerData ->
            lifecycleOwner.lifecycleScope.launch {
                // Each emission starts its own coroutine; the mutex keeps two syncs from
                // interleaving their create and remove phases on the same marker map.
                syncMutex.withLock {
                    syncMarkers(markerData)
                }
            }
        }

        mapViewModel.selectedJourneyId.observe(lifecycleOwner) {
            resume()
        }
    }

    private suspend fun CoroutineScope.syncMarkers(markerData: Map<String, MatchingJourney>) {
        // The three sets split keys into markers to drop, refresh and add; ensureActive between
        // phases stops the work once the lifecycle scope is cancelled.
        val toBeDestroyed = markersByKey.keys - markerData.keys
        val toBeUpdated = markersByKey.keys intersect markerData.keys
        val toBeCreated = markerData.keys - markersByKey.keys

        ensureActive()
        toBeDestroyed.forEach { key ->
            markersByKey[key]?.let { removeMarker(it, key) }
        }
        ensureActive()
        toBeUpdated.forEach { key ->
            markersByKey[key]?.updateMarker(markerData[key])
        }
        ensureActive()
        toBeCreated.forEach { key -> markerData[key].addMarker() }
        ensureActive()

        mapData?.apply {
            val points = geoPoints
            val filterPoints = collectGeoPoints()
            // Zooming needs at least two route points plus at least one filter point; the bounds
            // cover both lists together.
            if (points.size >= 2 && filterPoints.isNotEmpty()) {
                (points + filterPoints).let {
                    mapViewModel.zoomToBuilder(
                            ZoomPositionBuilder().setBoundsValue(
                                    *(it.toTypedArray())
                            )
                    )
                }
            }
        }
        ensureActive()
        resume()
    }

    val mapSettings: LiveMapConfig?
        get() = mapViewModel.mapStateLiveData.value

    val mapData: ConnectionJourneyFilter?
        get() = mapViewModel.connectionJourneyFilterData.value

    fun liveMap(): LiveMap? =
            mapViewModel.mapConfigurationData.value?.liveMapConfiguration

    suspend fun MapMarker.setMarkerProperties(
        journey: MatchingJourney,
        position: GeoPoint? = null,
        currentJourney: Int = -1
    ) {
        withContext(Dispatchers.Main) {
            // A non-negative direction from the animation step takes priority over the journey's
            // stored heading; 45 degrees are then subtracted from the result.
            val arrowBitmapRotation = if (currentJourney > -1) {
                currentJourney.toFloat()
            } else {
                journey.heading.toFloat()
            }

            position?.let {
                setPosition(it)
            }

            setRotation(arrowBitmapRotation - 45F)

            setSelected(isSelectedJourney(journey.journey.handle?.data), context)

            // A null follow flag counts as not following, so every marker is shown; while
            // following, only the selected journey stays visible.
            setVisible(followEnabled == false || isSelectedJourney(journey.journey.handle?.data))

            val mapSettings = mapSettings
            val zoomLevel = zoomLevel
            if (mapSettings != null && zoomLevel != null) {
                updateInfoVisibility(this@setMarkerProperties, zoomLevel, mapSettings, context)
            }
        }
    }

    var followEnabled: Boolean?
        get() = mapViewModel.followTrain.value
        set(value) {
            // Clearing the flag with null stores false.
            mapViewModel.setFollowTrain(value ?: false)
        }

    var selectedJourneyData: String?
        get() = mapViewModel.selectedJourneyId.value
        set(value) {
            mapViewModel.setSelectedJourneyId(value)
        }

    fun showJourneyFlyout(params: NearbyJourneyParams) {
        mapViewModel.select(null)
        mapViewModel.showFlyout(
                TrainFlyout(
                        context,
                        mapViewModel,
                        mapComponent,
                        liveMap(),
                        params,
                        iconProvider,
                        followTrainHandler,
                        basicMapContent
                )
        )
    }

    fun showTrainChooser(nearby: List<NearbyJourneyParams>) {
        val builder = AlertDialog.Builder(context)
        val list = LinkedList<Map<String, Any>>()
        for (item in nearby) {
            val product = item.journey.journey.product
            val map = HashMap<String, Any>()
            // SimpleAdapter binds a String to an ImageView by parsing it as a resource id, so the
            // drawable id is stored as text.
            map["img"] = "" + ProductResourceProvider(context, product).drawableResourceId
            map["txt"] = "" + product.name
            list.add(map)
        }
        val src = arrayOf("img", "txt")
        // These ids line up by position with the src keys: "img" fills the icon view and "txt" the
        // text view.
        val dst = intArrayOf(
                R.id.livemap_trainchoose_list_icon,
                R.id.livemap_trainchoose_list_text
        )
        builder.setAdapter(
                SimpleAdapter(
                        context,
                        list,
                        R.layout.haf_livemap_trainchoose_list_item,
                        src,
                        dst
                )
        ) { di, index -> onJourneyChosen(nearby, di, index) }
                .setCancelable(true).create().show()
    }

    private fun onJourneyChosen(nearby: List<NearbyJourneyParams>, di: DialogInterface, index: Int) {
        // The index is checked against the list before use.
        if (index >= 0 && index < nearby.size) {
            val pointed = nearby[index]
            showJourneyFlyout(pointed)
            selectedJourneyData = pointed.journey.journey.handle?.data
            resume()
        }
    }

    fun start() {
        // Stopping first makes sure only one ticker runs; animateTrains is handed over as the step
        // and delay as the pause.
        stop()
        ticker.start(this::animateTrains, this::delay)
    }

    fun stop(remove: Boolean = false) {
        ticker.stop()
        // Slots are forgotten at once, while marker removal below runs later in its own coroutine.
        slotOccupancy.clear()
        if (remove) {
            GlobalScope.launch {
                // removeMarker skips the selected journey, so the Main-thread pass afterwards
                // removes from the map component whatever markers are still left before the map is
                // emptied; iterating a ConcurrentHashMap while removing from it does not throw.
                for ((k, v) in markersByKey) {
                    removeMarker(v, k)
                }
                withContext(Dispatchers.Main) {
                    markersByKey.values.forEach { v ->
                        v.journeyParams?.journey?.let { mapComponent.removeMarker(it) }
                    }
                }
                markersByKey.clear()
            }
        }
    }

    fun resume() {
        if (ticker.isRunning()) {
            ticker.cancelPause()
        } else {
            start()
        }
    }

    /**
     * The journey is swapped in every time, but icon and arrow are rebuilt only when the icon
     * cache key changes.
     */
    suspend fun MapMarker.updateMarker(journey: MatchingJourney?) {
        journey ?: return
        withContext(Dispatchers.Main) {
            journeyParams?.journey = journey
        }

        val oldHash = journeyParams?.iconHash
        val product = journeyParams?.livemapProduct ?: return
        val productIconHash = iconProvider.computeIconCacheKey(product, journey)
        if (oldHash != null && oldHash == productIconHash) {
            return
        }

        val icon = iconProvider.getProductIcon(
                product,
                journey,
                false,
                mapSettings?.isActive() ?: false
        )
        val hintIconSize =
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size)
        // A non-zero resource id means the icon comes from a drawable; otherwise its bitmap, if
        // any, is scaled to the same dimension.
        val scaleBitmap = if (icon.resId != 0) {
            GraphicUtils.getScaledBitmapOrNull(context, icon.resId, hintIconSize)
        } else {
            icon.bitmap?.let { GraphicUtils.scale(it, hintIconSize) }
        }
        if (isLiveMapHintHidden(liveMap(), mapSettings, mapData)) {
            withContext(Dispatchers.Main) {
                setSelected(isSelectedJourney(journey.journey.handle?.data), context)
                scaleBitmap?.let {
                    setIcon(it)
                }
                setArrow(trainPositioner.getArrowBitmap(journey, mapSettings?.isActive() ?: false, context))
            }
        }
        // The new key is stored even when the icon was not applied above.
        journeyParams?.apply {
            iconHash = productIconHash
        }
    }

    suspend fun MatchingJourney?.addMarker() {
        val matchingJourney = this ?: return
        // Handle data is required because it becomes the marker key.
        matchingJourney.journey.handle?.data ?: return
        val livemapProduct = iconProvider.findProduct(matchingJourney.journey)
        // don't animate products that are deactivated
        if (livemapProduct?.enabled != true) return

        val trainIcon =
                iconProvider.getProductIcon(livemapProduct, matchingJourney, false, mapSettings?.isActive() ?: false)
                        ?: return

        val params = NearbyJourneyParams(
                matchingJourney, trainIcon.resId, trainIcon.bitmap, 0, trainPositioner.getArrowBitmap(
                matchingJourney, mapSettings?.isActive() ?: false, context
        ), trainIcon.flags, livemapProduct
        )

        withContext(Dispatchers.Main) {
            // only create markers while the live map is shown and the map fragment is added
            if (!isLiveMapHintHidden(liveMap(), mapSettings, mapData)
                    || !mapComponent.mapFragment.isAdded
            ) {
                return@withContext
            }

            val marker = mapComponent.addMarker(params)

            // Takes the first free slot, or appends one: with [true, false, true] the marker gets
            // slot 1, with [true, true] it gets slot 2.
            val slotIndex = slotOccupancy.indexOf(false).takeIf { it >= 0 } ?: slotOccupancy.size
            marker.setMarkerProperties(matchingJourney)

            // each slot stacks the marker 1/256 above the live map base z-index
            marker.zIndex = slotIndex * 0.00390625F + 2503F
            if (slotIndex == slotOccupancy.size) {
                slotOccupancy.add(true)
            } else {
                slotOccupancy[slotIndex] = true
            }
            matchingJourney.journey.handle
                    ?.data
                    ?.let {
                        markersByKey[it] = marker
                    }
        }
    }

    /**
     * Returns without moving anything until the view model has a visible region.
     */
    suspend fun animateTrains() {
        val viewRegion = mapViewModel.geoRectZoomData.value ?: return
        val wgs = DateTimeValue().toEpochMillis()
        // One-element array so geoPointAtTime can hand back the direction used for the arrow
        // rotation, read after the call.
        val currentJourenyIndex = intArrayOf(0)
        val entries = markersByKey.entries
        entries.forEach { (dataId, marker) ->
            val journey = marker.journeyParams?.journey ?: return@forEach
            val livemapProduct = marker.journeyParams?.livemapProduct
            val position = journey.geoPointAtTime(wgs, currentJourenyIndex, true)

            // && binds tighter than ||: a marker stays if the live map is showing, it lies in the
            // region and its product is enabled or unknown, or if it is the selected journey
            // regardless of the rest.
            if (isLiveMapHintHidden(liveMap(), mapSettings, mapData)
                    && viewRegion.contains(position) && (livemapProduct == null || livemapProduct.enabled)
                    || isSelectedJourney(dataId)) {
                // A kept marker is only moved while the map component still holds it.
                if (mapComponent.hasJourneyMarker(marker)) {
                    val i = currentJourenyIndex[0]
                    marker.setMarkerProperties(journey, position, i)

                    if (isSelectedJourney(dataId) && followTrainHandler.isAnimating) {
                        withContext(Dispatchers.Main) {
                            followTrainHandler.focusJourney(journey)
                        }
                    }
                }
                return@forEach
            }
            // Markers that fail the check are dropped, which also frees their z-order slot.
            removeMarker(marker, dataId)
        }
    }

    suspend fun delay() {
        // Used as the pause in milliseconds at zoom 12 and above or when the zoom is unknown.
        val max = 34L

        // longer pauses when zoomed out below level 12
        val zoom = zoomLevel?.let {
            // Below zoom 12 the pause grows by 250 ms per level under 11 on top of 1000 ms: zoom 8
            // gives (11 - 8) * 250 + 1000 = 1750 ms, and zoom 11 gives 1000 ms.
            if (it < 12) {
                (11 - 11.coerceAtMost(it))
                        .times(250)
                        .plus(1000)
                        .toLong()
            } else null
        } ?: max

        val size = markersByKey.size
        // For 40 markers dyn is 1.6 - 0.8 = 0.8, so 40 * 0.8 = 32 ms; that is below the 34 ms
        // floor, so 34 ms is waited.
        val dyn = (-size * 0.02f) + 1.6

        // The marker-based value is raised to at least the zoom-based pause chosen above.
        kotlinx.coroutines.delay((markersByKey.size * dyn).coerceAtLeast(zoom.toDouble()).toLong())
    }

    suspend fun removeMarker(marker: MapMarker, key: String) {
        val journey = marker.journeyParams?.journey
        withContext(Dispatchers.Main) {
            val dataId = journey?.journey?.handle?.data
            // The selected journey's marker is never removed here, so it stays in the map and
            // keeps its slot.
            if (!isSelectedJourney(dataId)) {
                journey?.let {
                    mapComponent.removeMarker(it)
                }
                // Reverses the z-index formula from addMarker: a z-index of 2503 + 3/256 gives
                // slot 3.
                val i = ((marker.zIndex - 2503F) / 0.00390625F).toInt()
                // The size check skips indices whose slot list was already cleared by stop.
                if (slotOccupancy.size > i) {
                    slotOccupancy[i] = false
                }
                markersByKey.remove(key)
            }
        }
    }
}
