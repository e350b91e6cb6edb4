/*
 * Wraps a source flow so that each collection emits one ConnectionJourneyFilter per source set,
 * with the map state read from the given view model.
 */
package de.talnolor.map.viewmodel

import de.talnolor.maps.data.ConnectionJourneyFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMapDataFlow(
    private val source: Flow<Set<MapDataHolder>>,
    private val viewModel: MapViewModel
) : Flow<ConnectionJourneyFilter> {
    override suspend fun collect(collector: FlowCollector<ConnectionJourneyFilter>) {
        source.collect(SpecialMapDataCollector(collector, viewModel))
    }
}
