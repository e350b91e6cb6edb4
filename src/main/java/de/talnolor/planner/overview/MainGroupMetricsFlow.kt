/*
 * Merges several group state flows into one GroupMetrics value that carries every received
 * connection and a single overall info state, recomputed whenever any flow emits once all have
 * emitted.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.data.request.connection.ConnectionGroupState.ConnectionInfoState
import de.talnolor.utils.connections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class MainGroupMetricsFlow(
    private val flows: Array<out Flow<ConnectionGroupState>>
) : Flow<GroupMetrics> {
    override suspend fun collect(collector: FlowCollector<GroupMetrics>) {
        // Connections are concatenated in flow order; states without a result add nothing.
        combine(
            *flows,
            transform = { states ->
                val received = states
                    .mapNotNull { it.result?.connections() }
                    .flatten()

                // An incomplete group outweighs a complete one; passive only if neither occurs
                val state = when {
                    // For example, states PASSIVE and COMPLETE yield COMPLETE, while COMPLETE and
                    // INCOMPLETE yield INCOMPLETE.
                    states.any { it.infoState == ConnectionInfoState.INCOMPLETE } -> ConnectionInfoState.INCOMPLETE
                    states.any { it.infoState == ConnectionInfoState.COMPLETE } -> ConnectionInfoState.COMPLETE
                    else -> ConnectionInfoState.PASSIVE
                }

                GroupMetrics(
                    connections = received,
                    state = state,
                )
            },
        )
            .collect(collector)
    }
}
