/*
 * Inflates a location header into a view stub and binds a stop-location view model to its location
 * view. It then asks for the last known device position, and once one arrives it pushes that point
 * into the view model and refreshes the view. If the layout has no location view, nothing is bound
 * and no position is requested.
 */
package de.talnolor.tariff

import android.content.Context
import android.view.ViewStub
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.ui.viewmodel.StopLocationViewModel
import de.talnolor.utils.SimpleCurrentPositionResolver

class LocationTariffHeader(
        private val context: Context,
        private val location: Location
) : ViewStubInflater() {
    override fun inflate(headerStub: ViewStub) {
        headerStub.layoutResource = R.layout.haf_tariff_header_location
        val view = headerStub.inflate()
        val locationView : LocationView? = view.findViewById(R.id.location_head)
        locationView?.let {
            val viewModel = StopLocationViewModel(context, location)
            it.setViewModel(viewModel)

            SimpleCurrentPositionResolver(context).getLastPosition { geoPositioning ->
                updateLocation(viewModel, locationView, geoPositioning)
            }
        }
    }

    companion object {
        private fun updateLocation(
            viewModel: StopLocationViewModel,
            locationView: LocationView,
            geoPositioning: GeoPositioning?
        ) {
            // A null position is ignored, so the view keeps what it showed right after binding.
            if (geoPositioning != null) {
                viewModel.setGeoPoint(geoPositioning.point)
                locationView.updateLocation()
            }
        }
    }
}
