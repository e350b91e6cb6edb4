/*
 * Maps each group state to whether its result is flagged, giving false when there is no result.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.FlowCollector

class FlagMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ConnectionGroupState> {

    override suspend fun emit(value: ConnectionGroupState) {
        collector.emit(value.result?.isFlagged == true)
    }
}
