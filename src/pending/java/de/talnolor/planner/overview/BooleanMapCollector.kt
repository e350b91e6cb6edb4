/*
 * Maps each group state to a boolean, reading the view model's recommendation filter and request
 * parameters when each state arrives.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.FlowCollector

class BooleanMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val viewModel: ConnectionOverviewViewModel
) : FlowCollector<ConnectionGroupState> {

    override suspend fun emit(value: ConnectionGroupState) {
        // True only when a filter exists, is disabled, is valid, and the state finished without a
        // result.
        collector.emit(
            viewModel.connectionRequestState.recommendationFilter?.let { filter ->
                !filter.isEnabled &&
                    filter.isValid(viewModel.requestParams.value) && value.isFinished &&
                    value.result == null
            } ?: false
        )
    }
}
