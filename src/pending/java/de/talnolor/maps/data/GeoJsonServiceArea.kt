package de.talnolor.maps.data

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.GeoFeature
import de.talnolor.net.TalnolorGeoFeatureRequest
import de.talnolor.utils.hciVersionCode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GeoJsonServiceArea(val context: Context, private val overlayName: String?, private val serviceName: String?) :
    MapViewModelListener {

    /**
     * From HCI 1.66 a service name takes priority over the overlay name. With neither name there
     * is no feature, and attach does nothing.
     */
    private val feature = when {
        hciVersionCode >= 1.66 && serviceName != null -> GeoFeature(
            serviceName,
            serviceName,
            null
        )

        overlayName != null -> GeoFeature(overlayName, null, overlayName)
        else -> null
    }
    private var job: Job? = null

    override fun detach(viewModel: MapViewModel) {
        job?.cancel()
        // Clears the area only if attach actually started a job.
        job?.run { viewModel.clearServiceArea() }
    }

    override fun attach(viewModel: MapViewModel) {
        feature?.let {
            job = viewModel.viewModelScope.launch {
                // Each new map rectangle triggers a request for its lower-left and upper-right
                // corners. Results equal to the previous ones are not shown again.
                viewModel.geoRectZoomData.asFlow().filterNotNull().map { rect ->
                    TalnolorGeoFeatureRequest.getGeoFeature(
                        context,
                        listOf(rect.lowerLeft, rect.upperRight),
                        it.query,
                        it.provider,
                        it.locationFilter,
                        it.type
                    )
                }.distinctUntilChanged().collect { geometries ->
                    // A failed request (null) leaves the area shown before.
                    geometries?.let { viewModel.showServiceArea(it) }
                }
            }
        }
    }
}
