package de.talnolor.planner.overview

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the sort type of the first state whose result provides one, or `null`.
 */
suspend fun FlowCollector<ConnectionSortType?>.sortTypeCombine(array: Array<ConnectionGroupState>) {
        var sortType: ConnectionSortType? = null
        for (state in array) {
            // Earlier states win. A state whose result has no sort type does not stop the scan, so
            // later states still count.
            state.result?.let { response ->
                sortType = response.sortType
            }
            if (sortType != null) {
                break
            }
        }
        emit(sortType)
    }
