/*
 * Wraps a source flow so that each collector receives, for every source set, the last Connection
 * holder or null.
 */
package de.talnolor.map.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastAddedConnectionFlow(
    private val source: Flow<Set<MapDataHolder>>
) : Flow<MapDataHolder?> {
    override suspend fun collect(collector: FlowCollector<MapDataHolder?>) {
        source.collect(LastAddedConnectionCollector(collector))
    }
}
