/*
 * Reduces each set of map data holders to one ConnectionJourneyFilter, built from the last
 * Connection holder, the last unhighlighted Journey2 holder and the view model's map state at the
 * time of emit.
 */
package de.talnolor.map.viewmodel

import de.talnolor.data.Connection
import de.talnolor.data.Journey2
import de.talnolor.maps.data.ConnectionJourneyFilter
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMapDataCollector(
    private val collector: FlowCollector<ConnectionJourneyFilter>,
    private val viewModel: MapViewModel
) : FlowCollector<Set<MapDataHolder>> {
    override suspend fun emit(value: Set<MapDataHolder>) {
        val connectionMapData = value.findLast {
            it.key.origin is Connection
        }
        // Highlighted journeys are skipped, so one of them never fills the journey slot.
        val journeyMapData = value.findLast {
            it.key.origin is Journey2 && !it.key.styling.highlighted
        }

        // A missing match leaves its fields null, and map data is held only through weak
        // references, so it can be cleared later.
        collector.emit(
            ConnectionJourneyFilter(
                connectionMapData?.key?.origin as? Connection,
                connectionMapData?.run { WeakReference(mapData) },
                journeyMapData?.key?.origin as? Journey2,
                journeyMapData?.run { WeakReference(mapData) },
                liveMapState = viewModel.mapStateLiveData.value
            )
        )
    }
}
