package de.talnolor.map.screen

import de.talnolor.map.viewmodel.MapDataHolder
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Extracts the [MapData] information from the given [MapDataHolder] and forwards them to the passed
 * [collector]. The mapping is done using kotlinx `map` function.
 */
internal class MapItemIdCollector(private val collector: FlowCollector<List<MapData>>) :
    FlowCollector<Set<MapDataHolder>> {

    /**
     * Each emitted set becomes a list in the set's iteration order; an empty set emits an empty
     * list.
     */
    override suspend fun emit(value: Set<MapDataHolder>) {
        val mapped = value.map { it.mapData }
        collector.emit(mapped)
    }
}
