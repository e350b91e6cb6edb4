/*
 * Keeps a cache of map geometries for each feature that is active at the current zoom, and pushes
 * the combined list to collectors of geometries. Each update filters the map's enabled quick
 * selection items by their layer's zoom range and drops cache entries for features no longer
 * active. It then emits what remains, requests every active feature for the bounding box, and
 * emits again after each non-null result.
 */
package de.talnolor.map.viewmodel

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.MapGeometry
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.net.TalnolorGeoFeatureRequest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext

internal class GeoFeaturesProvider {

    private val geometryCache = ConcurrentHashMap<String, List<MapGeometry>>()
    /**
     * The default MutableSharedFlow has no replay, so a collector that subscribes late only sees
     * later emissions.
     */
    private val mutableGeometries = MutableSharedFlow<List<MapGeometry>>()
    val geometries: Flow<List<MapGeometry>> = mutableGeometries

    suspend fun update(
        context: Context,
        currentMap: MobilityMapState,
        zoomLevel: Int,
        boundingBox: List<GeoPoint>
    ) {
        withContext(Dispatchers.Default) {
            val activeGeoFeatures = currentMap
                .featureGroups
                .flatMap { featureGroup ->
                    featureGroup.quickSelectionItem
                        .filter { item ->
                            item.isEnabled && featureGroup.isItemEnabled(item) && item.layerRef?.let { layer ->
                                val minZoom = layer.minZoomlevel ?: 0
                                val maxZoom = layer.maxZoomlevel ?: Int.MAX_VALUE
                                // Both bounds are inclusive and a missing bound is open, so with
                                // minZoomlevel 12 and no maximum, zoom 10 is excluded and zoom 12
                                // is included. An item without a layerRef is excluded.
                                zoomLevel <= maxZoom && minZoom <= zoomLevel
                            } ?: false
                        }
                }
                .mapNotNull { quickSelectionItem: QuickSelectionItem -> quickSelectionItem.layerRef?.geoFeature }
            // drop cached geometries of features that are no longer active
            geometryCache.keys.removeAll(geometryCache.keys.minus(activeGeoFeatures.map { it.id }))
            // Emitting here, before any request, removes the geometries of dropped features at
            // once.
            mutableGeometries.emit(geometryCache.values.flatten())
            activeGeoFeatures.forEach { feature ->
                val geoFeature = TalnolorGeoFeatureRequest.getGeoFeature(
                    context,
                    boundingBox,
                    feature.query,
                    feature.provider,
                    feature.locationFilter,
                    feature.type
                )
                // A null result leaves any earlier cached geometry for this id in place.
                if (geoFeature != null) {
                    geometryCache[feature.id] = geoFeature
                    mutableGeometries.emit(geometryCache.values.flatten())
                }
            }
        }
    }
}
