/*
 * Combines several group-state flows into one sort-type flow. Once every source has emitted, each
 * new emission rescans the latest states and emits the first non-null sort type, or null.
 */
package de.talnolor.planner.overview

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

@Suppress("ktlint:standard:no-empty-first-line-in-class-body")
class SortTypeCombinedFlow(
    private val flows: Array<Flow<ConnectionGroupState>>
) : Flow<ConnectionSortType?> {

    override suspend fun collect(collector: FlowCollector<ConnectionSortType?>) {
        // The spread operator passes the array as varargs.
        combineTransform<ConnectionGroupState, ConnectionSortType?>(*flows) {
            sortTypeCombine(it)
        }.collect(collector)
    }
}
