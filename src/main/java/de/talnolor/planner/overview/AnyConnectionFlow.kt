/*
 * Reduces several group state flows to one Boolean that is true while at least one group is
 * loading.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class AnyConnectionFlow(
    private val flows: Array<Flow<ConnectionGroupState>>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Emits nothing until every source has emitted once, then re-evaluates on each new state.
        combine(
            *flows,
            transform = { states ->
                states
                    .any { state -> state.isLoading }
            }
        )
            .collect(collector)
    }
}
