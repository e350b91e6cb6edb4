/*
 * Builds a map configuration from JSON raw resources. Construction first clears and refills the
 * shared common registries of the serializers from a chain of commons files. It then decodes the
 * config files in order until one holds a map named by the key. That map is merged with the
 * HciMapping settings and stripped of modes that are invalid for the current map style. When the
 * server product filter is on, its mobility and live map sections are rebuilt from the filter
 * options. All getters afterwards read from that one map.
 */
package de.talnolor.maps.data

import android.annotation.SuppressLint
import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.app.config.ProductFilterConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.data.json.TalnolorJson
import de.talnolor.maps.MapComponentFactory
import de.talnolor.maps.MissingConfigException
import de.talnolor.maps.pojo.BaseHaitiLayerSerializer
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.BoundingBoxSerializer
import de.talnolor.maps.pojo.GeoFeatureSerializer
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.LocationGroup
import de.talnolor.maps.pojo.LocationGroupSerializer
import de.talnolor.maps.pojo.LocationLayer
import de.talnolor.maps.pojo.LocationLayerSerializer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapCommons
import de.talnolor.maps.pojo.MapConfigurations
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.MapModeSerializer
import de.talnolor.maps.pojo.MobilityMap
import de.talnolor.maps.pojo.NetworkHaitiLayer
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.pojo.Reachability
import de.talnolor.maps.pojo.WalkCircleConf
import de.talnolor.utils.getFlavors
import de.talnolor.utils.ByteArrayTools
import java.io.IOException
import java.io.InputStreamReader
import java.util.Scanner

/**
 * The constructor tries configFileIds in order, and configs and mapping go only to
 * MapSettingsMerger. Construction throws if no file holds a map for the key.
 */
class ResourceMapConfiguration(context: Context, private val key: String, configFileIds: List<Int>, configs: MapConfigs?, mapping: MapHciMapping?) : MapConfiguration {

    /**
     * Stays "UNKNOWN" only until init reaches updateVersionCode. Init either throws first or sets
     * it, so every constructed instance holds the map hash.
     */
    private var persistenceVersionCode: String = "UNKNOWN"

    override fun getKey(): String = key

    override fun getPersistenceVersionCode(): String = persistenceVersionCode

    /**
     * Assigned once in init, so it is always set for a constructed object.
     */
    private val map: Map

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun loadMap(context: Context, resId: Int): Map? {
        return InputStreamReader(context.resources.openRawResource(resId)).use { istream ->
            val s = Scanner(istream).useDelimiter("\\A").let { sc -> if (sc.hasNext()) sc.next() else "" }
            val mapconfig = TalnolorJson.getJson().decodeFromString(MapConfigurations.serializer(), s)
            mapconfig.map.firstOrNull { it?.name == key }
        }
    }

    @SuppressLint("DiscouragedApi")
    private fun loadCommonsFromRaw(context: Context, commonsFile: String?) {
        if (commonsFile.isNullOrEmpty())
            return

        val res = context.resources
        val id = res.getIdentifier(commonsFile, "raw", context.packageName)
        // getIdentifier returns 0 when no raw resource has that name, so a missing optional
        // commons file is silently skipped.
        if (id == 0)
            return

        val mapCommons: MapCommons
        InputStreamReader(res.openRawResource(id)).use { istream ->
            val s = Scanner(istream).useDelimiter("\\A").let { sc -> if (sc.hasNext()) sc.next() else "" }
            mapCommons = TalnolorJson.getJson().decodeFromString(MapCommons.serializer(), s)
        }
        for (mode in mapCommons.modes) {
            // Modes with an empty id cannot be looked up by id, so they are not registered.
            if (mode.id.isNotEmpty()) {
                MapModeSerializer.common.put(mode.id, mode)
            }
        }
        for (layer in mapCommons.haitiLayers) {
            val layerId = layer.id
            if (!layerId.isNullOrEmpty()) {
                BaseHaitiLayerSerializer.common.put(layerId, layer)
            }
        }
        for (group in mapCommons.locationGroups) {
            if (group.id.isNotEmpty()) {
                LocationGroupSerializer.common.put(group.id, group)
            }
            // Layers nested in a group are also registered on their own. This runs before the
            // top-level locationLayers, so a top-level layer with the same id wins.
            for (layer in group.locationLayer) {
                if (layer.id.isNotEmpty()) {
                    LocationLayerSerializer.common.put(layer.id, layer)
                }
            }
        }
        for (layer in mapCommons.locationLayers) {
            if (layer.id.isNotEmpty()) {
                LocationLayerSerializer.common.put(layer.id, layer)
            }
        }
        for (geo in mapCommons.geoFeatures) {
            if (geo.id.isNotEmpty()) {
                GeoFeatureSerializer.common.put(geo.id, geo)
            }
        }
        for (geo in mapCommons.boundingBoxes) {
            val id = geo.id
            if (!id.isNullOrEmpty()) {
                BoundingBoxSerializer.common.put(id, geo)
            }
        }
    }

    /**
     * A null id gives null without scanning; otherwise the first mode with an equal id is
     * returned.
     */
    private fun findMapMode(mapModes: List<MapMode>, modeid: String?): MapMode? {
        if (modeid != null) {
            for (mode in mapModes) {
                if (modeid == mode.id) {
                    return mode
                }
            }
        }
        return null
    }

    /**
     * The order is fixed: commons, map, version code, merge, mode pruning, then product filters.
     * Because the filters run last, they act on the merged and pruned map.
     */
    init {
        var loadMap: Map? = null
        try {
            loadCommons(context)
            // The first file that yields a map for the key wins, and the remaining files are not
            // read.
            for (configFileId in configFileIds) {
                loadMap = loadMap(context, configFileId)
                if (loadMap != null) break
            }
        } catch (ioex: IOException) {
            // Only IOException is wrapped here, into a JsonParseException that names the key.
            throw com.google.gson.JsonParseException("invalid configuration for key: $key", ioex)
        }
        if (loadMap != null) {
            this.map = loadMap
        } else {
            throw MissingConfigException(key)
        }
        // The hash is taken before the merge, the pruning and the filters. The stored string
        // therefore reflects only the map as decoded from JSON.
        updateVersionCode()
        // merge configs set by HciMapping
        MapSettingsMerger(map, key).mergeConfigs(configs, mapping)

        // check data consitency
        map.modes.removeAll { !it.isValid(MapComponentFactory.getInstance().mapStyle.name) }

        applyProductFilters()
    }

    /**
     * Returns liveMap unchanged unless useOnlineProducts is set. Otherwise it returns a copy whose
     * product list is replaced by one product per filter option.
     */
    private fun withOnlineProducts(productFilter: ProductFilter, liveMap: LiveMap): LiveMap {
        if (!liveMap.useOnlineProducts) return liveMap

        val products = productFilter.options.map { it.toLiveMapProduct(productFilter.id) }

        return liveMap.copy(products = products)
    }

    private fun ProductFilterOption.toLiveMapProduct(filterId: String): LiveMapProduct {
        // For a filter id "F" and option value "2", the name is "{F_2}". This is the same format
        // toLocationLayer uses for layer ids.
        val productName = "{${filterId}_${this.value}}"

        // A null minValue falls back to 14.
        return LiveMapProduct(
            productName,
            null,
            title,
            valueAsInt,
            minValue ?: 14,
            enabled,
            null,
            icon?.shortText,
            false
        )
    }

    /**
     * Each section is replaced only when the map has it and ProductFilterConfig returns a filter
     * for the matching key.
     */
    private fun applyProductFilters() {
        if (!MainConfig.getInstance().isProductsUseServerFilter) return

        val mobilityMap = map.mobilitymap
        if (mobilityMap != null) {
            val productFilter = ProductFilterConfig.get(ProductFilterConfig.ConfigKey.MAP_LOCATIONS)
            if (productFilter != null) {
                map.mobilitymap = applyFilterToMobilityMap(productFilter, mobilityMap)
            }
        }

        val liveMap = map.livemap
        if (liveMap != null) {
            val liveMapFilter = ProductFilterConfig.get(ProductFilterConfig.ConfigKey.MAP_LIVE_JOURNEYS)
            if (liveMapFilter != null) {
                map.livemap = withOnlineProducts(liveMapFilter, liveMap)
            }
        }
    }

    /**
     * If no quick selection group is an online products container, the map is returned unchanged
     * and no location group is added. Otherwise every such container gets the same items built
     * from the filter options.
     */
    private fun applyFilterToMobilityMap(productFilter: ProductFilter, mobilityMap: MobilityMap): MobilityMap {
        val productContainer = mobilityMap.quickSelectionGroup.find { it.isOnlineProductsContainer }

        if (productContainer == null) {
            return mobilityMap
        }

        val quickSelectionItems = productFilter.options.map { it.toQuickSelectionItem(productFilter.id) }

        val newQuickSelectionGroup = mobilityMap.quickSelectionGroup.map {
            if (it.isOnlineProductsContainer) {
                it.copy(quickSelectionItem = quickSelectionItems)
            } else {
                it
            }
        }

        // For filter id "F" the group id is "{F}", while its layers are "{F_value}".
        val locationGroupId = "{${productFilter.id}}"

        // The layers come from the items' layerRef, and items without one are left out.
        val locationGroup = LocationGroup(null, quickSelectionItems.mapNotNull { it.layerRef }, locationGroupId, false)

        // The new group is appended after the existing ones; the original list is not modified.
        val newLocationGroup = mobilityMap.locationGroup + locationGroup

        return mobilityMap.copy(
            locationGroup = newLocationGroup,
            quickSelectionGroup = newQuickSelectionGroup
        )
    }


    /**
     * minValue defaults to 14 when null, and maxValue is passed through as is.
     */
    private fun ProductFilterOption.toLocationLayer(filterId: String): LocationLayer {
        val layerId = "{${filterId}_${this.value}}"

        return LocationLayer(
            null,
            null,
            title,
            icon?.shortText,
            valueAsInt,
            emptyList(),
            null,
            layerId,
            null,
            minValue ?: 14,
            maxValue
        )
    }

    private fun ProductFilterOption.toQuickSelectionItem(filterId: String): QuickSelectionItem {
        // The item wraps a freshly built layer, so each call creates a new LocationLayer.
        val layer = toLocationLayer(filterId)
        return QuickSelectionItem(
            layer,
            null,
            null,
            false,
            enabled,
        )
    }

    /**
     * All six registries are cleared first, so entries from an earlier load do not carry over.
     * Files then load from the general base to the most flavor-specific name, so later files
     * override earlier ones on equal ids.
     */
    private fun loadCommons(context: Context) {
        MapModeSerializer.common.clear()
        BaseHaitiLayerSerializer.common.clear()
        LocationGroupSerializer.common.clear()
        LocationLayerSerializer.common.clear()
        GeoFeatureSerializer.common.clear()
        BoundingBoxSerializer.common.clear()
        loadCommonsFromRaw(context, "haf_map_common_base")
        loadCommonsFromRaw(context, "haf_map_common")
        val flavors = getFlavors()
        for (flavor in flavors) {
            loadCommonsFromRaw(context, "haf_map_common_$flavor")
        }
        if (flavors.size > 1) {
            // This extra file is looked up only with two or more flavors. Its name comes from
            // ByteArrayTools.toString applied to the flavor list and "_".
            loadCommonsFromRaw(context, "haf_map_common_" + ByteArrayTools.toString(flavors, "_"))
        }
    }

    override fun getName(): String {
        return map.name
    }

    override fun getMapModes(): List<MapMode> {
        return map.modes
    }

    /**
     * The fallback order is the requested id, then map.defaultModeId, then the first mode. If
     * pruning in init left no modes, mode stays null and !! throws NullPointerException.
     */
    override fun getDefaultMapMode(modeid: String?): MapMode {
        val mapModes = getMapModes()
        var mode = findMapMode(mapModes, modeid)
        if (mode == null) {
            mode = findMapMode(mapModes, map.defaultModeId)
        }
        if (mode == null && mapModes.isNotEmpty()) {
            mode = mapModes[0]
        }
        return mode!!
    }

    override fun getNetworkLayer(): NetworkHaitiLayer? {
        return map.networkLayer
    }

    override fun getLiveMapConfiguration(): LiveMap? {
        return map.livemap
    }

    override fun getMobilityMapConfiguration(): MobilityMap? {
        return map.mobilitymap
    }

    override fun getBoundingBox(): BoundingBox? {
        return map.boundingBox
    }

    override fun getBoundingBoxMax(): BoundingBox? {
        return map.boundingBoxMax
    }

    override fun getReachability(): Reachability? {
        return map.reachability
    }

    override fun getWalkCircles(): WalkCircleConf? {
        return map.walkCircles
    }

    /**
     * Stored as a string so callers can persist it and later pass it to isCompatibleVersion.
     */
    private fun updateVersionCode() {
        persistenceVersionCode = map.hashCode().toString()
    }

    /**
     * Like the flag getters below, this reads the map after merging, so it returns the merged
     * value.
     */
    override fun isCurrentPositionEnabled(): Boolean {
        return map.currentPositionEnabled
    }

    override fun isLongClickEnabled(): Boolean {
        return map.longClickEnabled
    }

    override fun isTripSearchEnabled(): Boolean {
        return map.tripSearchEnabled
    }

    override fun isBookTaxiEnabled(): Boolean {
        return map.bookTaxiEnabled
    }

    override fun isLocationSearchEnabled(): Boolean {
        return map.locationSearchEnabled
    }

    override fun isMaterialSwitcherEnabled(): Boolean {
        return map.materialSwitcherEnabled
    }

    override fun isQuickWalkButtonEnabled(): Boolean {
        return map.quickWalkButtonEnabled
    }

    override fun isTiltEnabled(): Boolean {
        return map.tiltEnabled
    }

    override fun isQrCodeEnabled(): Boolean {
        return map.qrCodeEnabled
    }

    override fun getLiveMapDrawRealtimeHint(): Boolean = map.liveMapDrawRealtimeHint

    override fun isExternalProductFilterEnabled(): Boolean {
        return map.externalProductFilterEnabled
    }

    override fun isShowListFlyoutEnabled(): Boolean {
        return map.showListFlyoutEnabled
    }

    override fun isShowBoundingBoxEnabled(): Boolean {
        return map.showBoundingBoxEnabled
    }

    override fun isRotationEnabled(): Boolean {
        return map.rotationEnabled
    }

    override fun getSaveSettingsPersistent(): Boolean {
        return map.saveSettingsPersistent
    }

    override fun isSettingsScreenEnabled(): Boolean {
        return map.settingsScreenEnabled
    }

    override fun isInitialZoomCurrentPositionEnabled(): Boolean {
        return map.initialZoomCurrentPositionEnabled
    }

    override fun getShowFavorites(): Boolean {
        return map.showFavorites
    }

    override fun getShowTakeMeThere(): Boolean {
        return map.showTakeMeThere
    }

    override fun isClearMapButtonEnabled(): Boolean = map.clearMapButtonEnabled

    override fun isAugmentedRealityEnabled(): Boolean = map.augmentedRealityEnabled

    override fun isSettingsButtonBarShortcutEnabled(): Boolean = map.settingsButtonBarShortcutEnabled

    override fun isFlyoutsInitiallyExpandedEnabled(): Boolean = map.flyoutsInitiallyExpandedEnabled

    override fun isMarkPositionEnabled(): Boolean = map.markPositionEnabled

    override fun isSettingsScreenSinglePage(): Boolean = map.settingsScreenSinglePage

    override fun clearOnDestroy(): Boolean = map.clearOnDestroy

    /**
     * Exact string match against the hash stored at construction. A code saved from a map whose
     * decoded JSON hashed differently is rejected.
     */
    override fun isCompatibleVersion(code: String): Boolean {
        return code == persistenceVersionCode
    }

    companion object
}
