/*
 * Turns each emitted set of map data holders into its last Connection-backed holder.
 */
package de.talnolor.map.viewmodel

import de.talnolor.data.Connection
import kotlinx.coroutines.flow.FlowCollector

internal class LastAddedConnectionCollector(
    private val collector: FlowCollector<MapDataHolder?>
) : FlowCollector<Set<MapDataHolder>> {
    override suspend fun emit(value: Set<MapDataHolder>) {
        // "Last" follows the set's iteration order, and the result is null when no origin is a
        // Connection.
        val data = value.findLast { it.key.origin is Connection }
        collector.emit(data)
    }
}
