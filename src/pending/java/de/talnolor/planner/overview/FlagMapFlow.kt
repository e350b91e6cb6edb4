/*
 * Turns an upstream group-state flow into a flow of result flags, starting a new upstream
 * collection through FlagMapCollector on every collect.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("ktlint:standard:no-empty-first-line-in-class-body")
class FlagMapFlow(
    private val upstream: Flow<ConnectionGroupState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FlagMapCollector(collector))
    }
}
