/*
 * Emits a copy of the item with its selected connection taken from the group state's result.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.utils.HafaslibUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SelectedConnectionMapper(
    private val collector: FlowCollector<ConnectionWithGroup>,
    private val item: ConnectionWithGroup
) : suspend (ConnectionGroupState) -> Unit {

    override suspend fun invoke(state: ConnectionGroupState) {
        // The result is kept only if it contains the item's connection; a null result or a missing
        // connection leaves selectedConnection null.
        collector.emit(
            ConnectionWithGroup(
                connection = item.connection,
                groupId = item.groupId,
                selectedConnection = state.result?.takeIf { item.connection in HafaslibUtils.connections(it) }
            )
        )
    }
}
