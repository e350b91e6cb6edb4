package de.talnolor.map.screen

import de.talnolor.map.viewmodel.MapDataHolder
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper implementation using an existing [Flow] and converting its entries using a [MapItemIdCollector].
 */
internal class MapItemIdFlow(private val flow: Flow<Set<MapDataHolder>>) : Flow<List<MapData>> {
    /**
     * Each collect call wraps its own collector, so every collection maps the wrapped flow
     * independently.
     */
    override suspend fun collect(collector: FlowCollector<List<MapData>>) {
        flow.collect(MapItemIdCollector(collector))
    }
}
