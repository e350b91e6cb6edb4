/*
 * Listener that adds one layer, built from provider and overlay link, on attach and removes that
 * same instance on detach.
 */
package de.talnolor.maps.data

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.HaitiLayer

class HaitiServiceArea(provider: String, overlayLink: String) :
    MapViewModelListener {

    private val layer = HaitiLayer(provider, overlayLink)

    override fun detach(viewModel: MapViewModel) = viewModel.removeHaitiLayer(layer)

    override fun attach(viewModel: MapViewModel) = viewModel.addHaitiLayer(layer)
}
