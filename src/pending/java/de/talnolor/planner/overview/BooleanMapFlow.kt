/*
 * Wraps an upstream group-state flow so that collecting it yields booleans computed by
 * BooleanMapCollector; each collection collects upstream anew.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("ktlint:standard:no-empty-first-line-in-class-body")
class BooleanMapFlow(
    private val upstream: Flow<ConnectionGroupState>,
    private val viewModel: ConnectionOverviewViewModel
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BooleanMapCollector(collector, viewModel))
    }
}
