package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.data.DataView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParams
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.MapLocationLoader
import java.util.Vector

/**
 * Loads mobility map locations whenever the map state, the visible area or the floor changes
 */
class MobilityMapManager(
    private val mapViewModel: MapViewModel,
    private val config: MapConfiguration
) :
    LiveMapDataProvider<List<LocationParams>, MapData>() {

    private val locationParamsLiveData = MutableLiveData<List<LocationParams>>()
    val locationParams: LiveData<List<LocationParams>> = locationParamsLiveData
    /**
     * The single result list is wrapped in a one-element list because baseObjects must emit a
     * list of base objects, so every posted result becomes exactly one base object.
     */
    private val nestedLocationParams = locationParams.map { listOf(it) }
    private val mobilityEnabled: Boolean =
        config.mobilityMapConfiguration?.enabled == true
    private var loader: MapLocationLoader? = null
    private var context: Context? = null
    private var dataView: DataView? = null

    override fun release() {
        super.release()
        // Releasing also interrupts a load that may still be running.
        loader?.interrupt()
    }

    override fun observe(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapData>) -> Unit,
        onItemsRemoved: (Set<MapData>) -> Unit
    ) {
        super.observe(context, lifecycleOwner, onItemsAdded, onItemsRemoved)
        this.context = context.applicationContext
        // Reload the locations whenever one of the observed map values changes
        mapViewModel.zoomLevel.observe(lifecycleOwner) { updateMap(context) }
        mapViewModel.floorLiveData.observe(lifecycleOwner) { updateMap(context) }
        mapViewModel.mapStateData.observe(lifecycleOwner) { updateMap(context) }
        mapViewModel.geoRectZoomData.observe(lifecycleOwner) { updateMap(context) }
    }

    override fun canAttach(): Boolean {
        // A missing mobility map configuration counts as disabled, the same as enabled set to
        // false.
        return mobilityEnabled
    }

    /** A missing mobility map configuration counts as disabled. */
    fun isEnabled(): Boolean = mobilityEnabled

    /**
     * Sets the floor whose locations are loaded, in place of the map's floor; null goes back to
     * the map's floor. Returns true when it is another floor than the one set before.
     */
    fun setDataView(dataView: DataView?): Boolean {
        val changed = if (dataView != null) this.dataView?.uniqueId != dataView.uniqueId else this.dataView != null
        this.dataView = dataView
        return changed
    }

    /** Loads the locations again; does nothing before the map is observed. */
    fun updateData() {
        context?.let { updateMap(it) }
    }

    override val baseObjects: LiveData<List<List<LocationParams>>> = nestedLocationParams

    override fun List<LocationParams>.toMapData(): Any {
        return (this to map { it.location.mapMarkerContentStyleTemplateId })
    }

    override suspend fun loadMapData(data: List<LocationParams>, context: Context): MapData {
        return MapData(locations = data)
    }

    private fun updateMap(context: Context) {
        val mobilityMapConfiguration = config.mobilityMapConfiguration
        val mapState = mapViewModel.mapStateData.value
        val bearing = mapViewModel.zoomLevel.value

        // Loading only starts once both map state and bearing have a value. The zoom rectangle and
        // the floor may still be null and are passed on as they are.
        if (mobilityMapConfiguration != null && mapState != null && bearing != null) {
            // The previous loader is interrupted before the new one is created, so only the most
            // recent map state keeps loading.
            loader?.interrupt()
            val loaderListener = object : MapLocationLoader.LocationLoadListener {
                override fun onStart() {
                    mapViewModel.setLoadingState(true)
                }

                override fun onFinish() {
                    mapViewModel.setLoadingState(false)
                }

                override fun onCancel() {
                    mapViewModel.setLoadingState(false)
                }

                override fun onResult(result: Vector<LocationParams>?) {
                    // postValue is used because the loader runs on its own thread. A null result
                    // posts an empty list, which clears the locations.
                    locationParamsLiveData.postValue(result ?: emptyList())
                }

                override fun onError() {
                    mapViewModel.setLoadingState(false)
                }
            }

            val newLoader = MapLocationLoader(
                context,
                loaderListener,
                mobilityMapConfiguration,
                mapState,
                mapViewModel.geoRectZoomData.value,
                bearing
            )
            newLoader.setGraphIndex(dataView ?: mapViewModel.floorLiveData.value)

            // When prepare() fails, no thread is started. The loader is still stored, so the next
            // update or release interrupts it.
            if (newLoader.prepare()) {
                Thread(newLoader).start()
            }
            loader = newLoader
        }
    }
}
