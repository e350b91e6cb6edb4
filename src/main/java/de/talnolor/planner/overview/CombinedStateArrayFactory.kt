/*
 * Supplies a new null-filled array with one slot per source flow, created afresh on each call.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import kotlinx.coroutines.flow.Flow

internal class CombinedStateArrayFactory(
    private val flows: Array<out Flow<ConnectionGroupState>>
) : () -> Array<ConnectionGroupState?> {

    override fun invoke(): Array<ConnectionGroupState?> {
        return arrayOfNulls(flows.size)
    }
}
