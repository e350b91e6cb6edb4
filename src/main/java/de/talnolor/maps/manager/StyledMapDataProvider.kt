/*
 * Merges the map data of every added provider into styled map data. Plain normal and favorite
 * markers without a bitmap get a rendered icon chosen by zoom-dependent style templates, are
 * clustered per template, and have their icons cached by appearance. Changes to zoom, styles,
 * selection or any provider's items all trigger the same restyling pass, which is launched in the
 * lifecycle scope through the ControlledRunner. Each pass compares its results with the styled
 * copies kept from earlier passes, reports removed and added sets, and appends one extra marker
 * for the current selection. Providers must be added before observe; release undoes observe.
 */
package de.talnolor.maps.manager

import android.content.Context
import android.util.LruCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.ClusterMode
import de.talnolor.data.GeoPoint
import de.talnolor.data.MapMarkerStyleProvider
import de.talnolor.data.MarkerSize
import de.talnolor.data.history.History
import de.talnolor.map.wrapper.LocationMarkerState
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.LocationWithStyle
import de.talnolor.maps.cluster.LocationClusterer
import de.talnolor.maps.data.AnchoredBitmap
import de.talnolor.maps.data.BitmapLoader
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.StyledMarkerAppearance
import de.talnolor.maps.utils.createSelectedBitmap
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Is itself driven through observe and release, and in turn drives the providers added to it.
 */
internal class StyledMapDataProvider(private val config: MapConfiguration, private val zoomLevel: LiveData<Float?>, private val selectionIntent: LiveData<LocationMarkerState?>, mapMarkerStylesFlow: StateFlow<MapMarkerStyleProvider?>) : MapDataObserver<MapData> {

    /**
     * Set only between observe and release; restyling does nothing while either of these is null.
     */
    private var context: Context? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Receive the diff of each restyling pass; release still reports through onItemsRemoved before
     * clearing them.
     */
    private var onItemsAdded: ((Set<MapData>) -> Unit)? = null
    private var onItemsRemoved: ((Set<MapData>) -> Unit)? = null
    private val runner = ControlledRunner<Unit>()
    /**
     * Shared by all passes, so an unchanged appearance is rendered once and reused across zoom or
     * style changes.
     */
    private val bitmapCache = BitmapCache()
    private val mapMarkerStyles: LiveData<MapMarkerStyleProvider?> = mapMarkerStylesFlow.asLiveData()
    /**
     * Only providers present when observe runs get their items observed.
     */
    private val providers = ArrayList<LiveMapDataProvider<*, out MapData?>>()
    /**
     * Keyed by raw MapData with the styled copy as value; the selected marker is stored under
     * itself, so the next pass finds it missing from the provider items and reports it as removed.
     */
    private val styledMapData = mutableMapOf<MapData, MapData>()

    /**
     * Every observer ignores its argument and only requests a pass; renderLocationMarkers reads
     * the current values itself.
     */
    private val zoomObserver: (zoom: Float?) -> Unit = {
        dispatchRestyling()
    }
    private val styleObserver: (styles: MapMarkerStyleProvider?) -> Unit = {
        dispatchRestyling()
    }
    private val selectionObserver: (selection: LocationMarkerState?) -> Unit = {
        dispatchRestyling()
    }
    /**
     * Kept as fields so release can remove exactly the instances that observe registered.
     */
    private val zoomLiveObserver = Observer(zoomObserver)
    private val styleLiveObserver = Observer(styleObserver)
    private val selectionLiveObserver = Observer(selectionObserver)

    /**
     * Evaluated once on the first clustering and kept afterwards; it needs context, so clustering
     * must only happen between observe and release. HIDDEN reuses the normal radius.
     */
    private val clusterConfig by lazy {
        val resources = context!!.resources
        LocationClusterer.Configuration(
            mapOf(
                MarkerSize.DOT to resources.getInteger(R.integer.haf_map_marker_merge_radius_dot),
                MarkerSize.SMALL to resources.getInteger(R.integer.haf_map_marker_merge_radius_small),
                MarkerSize.NORMAL to resources.getInteger(R.integer.haf_map_marker_merge_radius_normal),
                MarkerSize.HIDDEN to resources.getInteger(R.integer.haf_map_marker_merge_radius_normal),
                MarkerSize.LARGE to resources.getInteger(R.integer.haf_map_marker_merge_radius_large),
            ), resources.getInteger(R.integer.haf_map_marker_merge_radius_cluster)
        )
    }

    private val itemsObserver: (Set<MapData?>) -> Unit = {
        dispatchRestyling()
    }
    private val itemsLiveObserver = Observer(itemsObserver)

    override fun release() {
        context = null
        lifecycleOwner = null
        zoomLevel.removeObserver(zoomLiveObserver)
        mapMarkerStyles.removeObserver(styleLiveObserver)
        selectionIntent.removeObserver(selectionLiveObserver)
        // Everything currently shown is reported as removed before the callbacks are dropped.
        onItemsRemoved?.invoke(styledMapData.values.toSet())
        onItemsAdded = null
        onItemsRemoved = null
        styledMapData.clear()
        for (provider in providers) {
            provider.items.removeObserver(itemsLiveObserver)
            provider.release()
        }
    }

    override fun observe(context: Context, lifecycleOwner: LifecycleOwner, onItemsAdded: (Set<MapData>) -> Unit, onItemsRemoved: (Set<MapData>) -> Unit) {
        this.context = context
        this.lifecycleOwner = lifecycleOwner
        this.onItemsAdded = onItemsAdded
        this.onItemsRemoved = onItemsRemoved
        zoomLevel.observe(lifecycleOwner, zoomLiveObserver)
        mapMarkerStyles.observe(lifecycleOwner, styleLiveObserver)
        selectionIntent.observe(lifecycleOwner, selectionLiveObserver)
        for (provider in providers) {
            // Providers get empty callbacks; their output arrives through their items LiveData
            // instead.
            provider.observe(context, lifecycleOwner, {}, {})
            provider.items.observe(lifecycleOwner, itemsLiveObserver)
        }
    }

    fun addProvider(provider: LiveMapDataProvider<*, out MapData?>) {
        providers.add(provider)
    }

    fun toFavoriteIfNeeded(params: LocationParams): LocationParams {
        // Only NORMAL becomes FAVORITE, and only when favorites are enabled and History lists the
        // location; every other type is returned unchanged.
        return if (params.type == LocationParamsType.NORMAL && config.showFavorites && History.isFavorite(params.location))
            params.copy(type = LocationParamsType.FAVORITE)
        else
            params
    }

    fun cluster(list: List<LocationWithStyle>, zoom: Float): List<LocationWithStyle> {
        // A new clusterer per call, but all share the same lazily built configuration.
        val clusterer = LocationClusterer(clusterConfig)
        return clusterer.clusterLocations(list, zoom)
    }

    /**
     * Limited to 2 * 1024 * 1024 = 2,097,152 bytes of bitmap data; a 64x64 ARGB_8888 icon counts
     * 64 * 64 * 4 = 16,384 bytes.
     */
    private class BitmapCache : LruCache<StyledMarkerAppearance, AnchoredBitmap>(1024 * 1024 * 2) {
        override fun sizeOf(key: StyledMarkerAppearance, value: AnchoredBitmap) = value.bitmap.byteCount
    }

    private suspend fun createSelectedMarker(context: Context): MapData? {
        // A location already displayed for the selection is preferred over one built from the
        // intent.
        val selectedLocation = selectLocation(styledMapData.values.toSet())
        // Fallback built from the current selection intent
        val intentLocation = currentSelection()?.let { selected ->
            (selected.params?.copy(type = LocationParamsType.NORMAL)
                ?: LocationParams(selected.location, type = LocationParamsType.NORMAL)).apply {
                // An existing appearance is copied with markerType NORMAL; without one, an
                // appearance is built from these params with the default style.
                markerAppearance = markerAppearance?.copy(markerType = LocationParamsType.NORMAL)
                    ?: StyledMarkerAppearance.fromLocationParams(context, this, BitmapLoader.defaultStyle)
            }
        }

        // Without a matching displayed location and without a selection intent, no selected marker
        // is produced.
        val params = selectedLocation ?: intentLocation ?: return null

        // The appearance is rendered again with selected = true, giving both the bitmap and its
        // anchor.
        val selectionContent = params.markerAppearance
            ?.copy(selected = true)
            ?.let { BitmapLoader.renderLocationIcon(context, it) }

        // Fallbacks in order: rendered selection, the location's own bitmap, the intent's bitmap,
        // then a bitmap built from the params.
        val selectedBitmap = selectionContent?.bitmap
            ?: params.bitmap?.let { createSelectedBitmap(context, it, params.anchor.x, params.anchor.y) }
            ?: currentSelection()?.params?.bitmap?.let { createSelectedBitmap(context, it, params.anchor.x, params.anchor.y) }
            ?: createSelectedBitmap(context, params)

        val selectedAnchor = selectionContent?.anchor ?: params.anchor

        // The selected flag also keeps this copy out of selectLocation on later passes.
        val selectedList = listOf(
            params.copy(
                bitmap = selectedBitmap,
                anchor = selectedAnchor,
                iconPriority = 4000,
                selected = true
            )
        )

        return MapData(locations = selectedList)
    }

    private fun dispatchRestyling() {
        // Without a lifecycle owner, before observe or after release, the request is dropped.
        lifecycleOwner?.lifecycleScope?.launch {
            runner.waitForPreviousThenRun {
                renderLocationMarkers()
            }
        }
    }

    /**
     * Plain squared difference of degrees, used only for ordering; from (0, 0) to (3, 4) it gives
     * 25.
     */
    private fun squaredDistance(point1: GeoPoint?, point2: GeoPoint?): Double? {
        if (point1 == null || point2 == null) return null
        val dx = point2.getLatitude() - point1.getLatitude()
        val dy = point2.getLongitude() - point1.getLongitude()
        return dx * dx + dy * dy
    }

    private fun currentSelection() = selectionIntent.value

    private suspend fun renderLocationMarkers() {
        // A pass needs both a zoom value and a context, otherwise nothing is reported.
        val zoom = zoomLevel.value ?: return
        val context = context ?: return

        // Providers without items yet contribute nothing; null entries are dropped and equal
        // MapData merge in the set.
        val items = providers
            .mapNotNull { it.items.value }
            .flatten()
            .filterNotNull()
            .toMutableSet()

        val locations = items.flatMap { it.locations }
        // Collects the mainMast of each location that History marks as favorite; FAVORITE-typed
        // locations contained in this set are dropped below.
        val favoriteMapMarkers = locations.filter { History.isFavorite(it.location) }.mapNotNull { it.location.mainMast }.toHashSet()

        // Raw data no longer delivered by any provider loses its styled copy, which is reported as
        // removed.
        val removed = (styledMapData.keys - items).mapNotNull { styledMapData.remove(it) }.toMutableSet()
        val added = mutableSetOf<MapData>()

        items.forEach { rawMapData ->
            val finalList = mutableListOf<LocationParams>()

            // Only normal and favorite markers without a bitmap get styled, all others are taken over as they are
            val (unstyled, prestyled) = rawMapData.locations
                .filterNot { it.type == LocationParamsType.FAVORITE && it.location in favoriteMapMarkers }
                .map(::toFavoriteIfNeeded)
                .partition { (it.type === LocationParamsType.NORMAL || it.type === LocationParamsType.FAVORITE) && it.bitmap == null }
            // Prestyled locations are taken over unchanged and come before the styled ones.
            finalList.addAll(prestyled)

            val content = unstyled
                .mapNotNull { params ->
                    val styleConfig = params.location.mapMarkerContentStyleTemplateId?.let { templateId ->
                        val markerContentStyleConfig = mapMarkerStyles.value?.getStyle(templateId, zoom)
                        // Order matters: without any style provider the default style is used; a
                        // favorite without a template match falls back to the default; a favorite
                        // with a HIDDEN style is dropped; any other location without a match is
                        // dropped. A non-favorite with a HIDDEN style keeps it.
                        when {
                            mapMarkerStyles.value == null -> {
                                BitmapLoader.defaultStyle
                            }
                            markerContentStyleConfig == null && params.type == LocationParamsType.FAVORITE -> {
                                BitmapLoader.defaultStyle
                            }
                            params.type == LocationParamsType.FAVORITE && markerContentStyleConfig?.markerSize === MarkerSize.HIDDEN -> {
                                return@mapNotNull null
                            }
                            markerContentStyleConfig == null -> {
                                return@mapNotNull null
                            }
                            else -> {
                                markerContentStyleConfig
                            }
                        }
                    } ?: run {
                        BitmapLoader.defaultStyle
                    }
                    LocationWithStyle(params, styleConfig)
                }.groupBy {
                    // OFF, or a null template id, maps to the empty key; ALL and KEY group by
                    // template id, so only locations sharing a template are clustered together.
                    when (it.style.clusterMode) {
                        ClusterMode.OFF -> null
                        ClusterMode.ALL, ClusterMode.KEY -> it.location.location.mapMarkerContentStyleTemplateId
                    } ?: ""
                }.map {
                    // The empty-key group is passed on unclustered.
                    if (it.key.isEmpty()) {
                        it.value
                    } else {
                        cluster(it.value, zoom)
                    }
                }.flatten()
                // Inject styled bitmap
                .map { locationWithStyle ->
                    val appearance = StyledMarkerAppearance.fromLocationParams(
                        context,
                        locationWithStyle.location,
                        locationWithStyle.style,
                    )

                    // On a miss the icon is rendered and stored under its appearance.
                    val result = bitmapCache[appearance]
                        ?: BitmapLoader.renderLocationIcon(context, appearance).also {
                            bitmapCache.put(appearance, it)
                        }

                    locationWithStyle.location.copy(
                        bitmap = result.bitmap,
                        anchor = result.anchor,
                        markerAppearance = appearance
                    )
                }

            finalList.addAll(content)

            val result = rawMapData.copy(locations = finalList)

            // put returns the copy from the previous pass, if any; new raw data goes straight to
            // added.
            val old = styledMapData.put(rawMapData, result)
            if (old != null) {
                val currentAppearance = result.locations.map { it.markerAppearance }
                val oldAppearance = old.locations.map { it.markerAppearance }

                val currentSelection = result.locations.map { it.selected }
                val selection = old.locations.map { it.selected }

                // Only the per-location appearances and selected flags are compared in order; when
                // both match, nothing is reported for this data and the earlier copy stays
                // displayed.
                if (currentAppearance != oldAppearance || currentSelection != selection) {
                    removed.add(old)
                } else {
                    return@forEach
                }
            }
            added.add(result)
        }

        // A selected marker is rebuilt on every pass and replaces the one from the previous pass.
        createSelectedMarker(context)?.also {
            styledMapData[it] = it
            added.add(it)
        }

        // Removals are reported before additions.
        onItemsRemoved?.invoke(removed)
        onItemsAdded?.invoke(added)
    }

    private fun selectLocation(set: Set<MapData>): LocationParams? {
        // Among the highest icon priority, the location closest to the selection wins
        return set
            .flatMap { it.locations }
            .filter {
                it.location == currentSelection()?.location && !it.selected
            }
            .sortedBy { squaredDistance(it.location.geoPoint, currentSelection()?.location?.geoPoint) ?: Double.MAX_VALUE }
            .maxByOrNull {
                it.iconPriority
            }
    }
}
