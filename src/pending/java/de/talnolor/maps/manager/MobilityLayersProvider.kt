package de.talnolor.maps.manager

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.map.layer.LayerTileUrlProvider
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.layer.TrafficTileProvider
import kotlinx.coroutines.launch

class MobilityLayersProvider(
    private val context: Context,
    private val mapViewModel: MapViewModel,
    private val onNewTileProviders: (Set<TileUrlProvider>) -> Unit,
    private val onLayerUpdate: (TileUrlProvider) -> Unit,
    private val onLayerRemove: (TileUrlProvider) -> Unit
) {
    /**
     * Null until the first value arrives, so the first visibility value always adds or removes the
     * layer.
     */
    private var lastVisible: Boolean? = null
    private val layerManager = TrafficTileProvider(context, mapViewModel)
    private val layers = HashMap<String, LayerTileUrlProvider>()
    fun attach(lifecycleOwner: LifecycleOwner) {
        mapViewModel.mapLayerState.observe(lifecycleOwner) {
            if (it != lastVisible) {
                lastVisible = it
                if (!it) {
                    onLayerRemove(layerManager)
                } else {
                    onNewTileProviders(setOf(layerManager))
                    onLayerUpdate(layerManager)
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts when the owner is started again.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mapViewModel.haitiLayerFlow.collect {
                    // Ids missing from the new map keep their cached provider but get an empty
                    // layer set, so they can be reused later.
                    layers.forEach { (id, _) ->
                        if (!it.containsKey(id)) layers[id]?.setLayers(HashSet())
                    }
                    onNewTileProviders(
                        it.map { (id, pair) ->
                            val layer = layers.getOrPut(
                                id,
                                {
                                    LayerTileUrlProvider(
                                        context,
                                        pair.second,
                                        onLayerRemove,
                                        onLayerUpdate
                                    )
                                }
                            )
                            layer.setLayers(pair.first)
                            layer
                        }.toSet()
                    )
                }
            }
        }
    }
}
