/*
 * Forwards the latest request of the first flow, but only once every flow has emitted, and again
 * whenever any of them emits.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class FirstRequestFlow(
    private val flows: Array<Flow<ConnectionRequest>>
) : Flow<ConnectionRequest> {

    override suspend fun collect(collector: FlowCollector<ConnectionRequest>) {
        combine(
            *flows,
            transform = { states ->
                states.first()
            }
        )
            .collect(collector)
    }
}
