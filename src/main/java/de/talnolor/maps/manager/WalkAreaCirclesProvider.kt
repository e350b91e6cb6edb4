/*
 * Supplies walk-area circles centred on the device's current position as map data, keeping only
 * circles whose zoom range covers the current zoom. Three sources trigger a recompute in
 * updateVisibleCircles: zoom changes, map-state changes, and each new position collected while the
 * lifecycle is at least STARTED. The result is posted to circlesData and exposed as baseObjects,
 * and loadMapData turns each circle into MapData with the configured icon. Updates start only once
 * observe registers these listeners, and release removes the zoom observer.
 */
package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.MobilityMapState
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.currentPositionFlow
import de.talnolor.utils.GraphicUtils
import kotlinx.coroutines.launch

internal class WalkAreaCirclesProvider(
    private val config: MapConfiguration,
    private val zoomLevel: LiveData<Float?>,
    private val mapState: LiveData<MobilityMapState?>
) : LiveMapDataProvider<MapWalkCircle, MapData>() {

    private val circlesData = MutableLiveData<List<MapWalkCircle>>()
    private val circles: LiveData<List<MapWalkCircle>> = circlesData

    private var positioning: GeoPositioning? = null

    override val baseObjects: LiveData<List<MapWalkCircle>>
        get() = circles
    override fun canAttach() = true

    /**
     * Falls back to 21 when no zoom value has been published yet.
     */
    val currentZoom: Float
        get() = zoomLevel.value ?: 21f

    private val zoomListener = Observer<Float?> { updateVisibleCircles(it) }

    override suspend fun loadMapData(baseObject: MapWalkCircle, context: Context): MapData {
        return MapData.fromWalkCircle(
            context,
            baseObject.circle,
            baseObject.center,
            GraphicUtils.getDrawableByName(context, config.walkCircles?.iconResName)
        )
    }

    override fun release() {
        super.release()
        zoomLevel.removeObserver(zoomListener)
    }

    override fun observe(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapData>) -> Unit,
        onItemsRemoved: (Set<MapData>) -> Unit
    ) {
        super.observe(context, lifecycleOwner, onItemsAdded, onItemsRemoved)
        zoomLevel.observe(lifecycleOwner, zoomListener)
        // Passes null, so the filter uses currentZoom instead of an observed value.
        mapState.observe(lifecycleOwner) {
            updateVisibleCircles(null)
        }

        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                currentPositionFlow(context).collect {
                    positioning = it
                    // A new position leads to a recompute only once a zoom value exists; before
                    // that, the posted circles stay unchanged.
                    zoomLevel.value?.let {
                        updateVisibleCircles(it)
                    }
                }
            }
        }
    }

    private fun isMapReady() : Boolean {
        return mapState.value?.walkCirclesEnabled == true
    }

    private fun updateVisibleCircles(zoom: Float?) {
        // When walk circles are disabled or the map state is null, an empty list is posted.
        if (!isMapReady()) {
            circlesData.postValue(emptyList())
            return
        }
        val wc = config.walkCircles
        val center = positioning?.point
        // With no known position or no walk-circle configuration, the list is empty. Both range
        // bounds are inclusive, so at zoom 15 a circle spanning 12 to 15 is kept and one spanning
        // 16 to 18 is dropped.
        circlesData.postValue(center?.let {
            val zl = zoom ?: currentZoom
            wc?.circles?.filter {
                it.minZoomLevel <= zl && zl <= it.maxZoomLevel
            }?.map {
                MapWalkCircle(it, center)
            }
        } ?: emptyList())
    }

}
