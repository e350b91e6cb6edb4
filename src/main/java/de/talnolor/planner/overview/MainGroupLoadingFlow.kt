/*
 * Maps each state from one group's flow to its loading flag, emitting once per source state, so
 * repeated equal flags are not filtered out.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MainGroupLoadingFlow(
    private val source: Flow<ConnectionGroupState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { state ->
            collector.emit(state.isLoading)
        }
    }
}
