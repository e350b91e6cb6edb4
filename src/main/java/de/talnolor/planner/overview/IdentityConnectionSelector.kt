/*
 * Selector that passes each group state through unchanged, for places expecting a state-to-state
 * mapping.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState

internal object IdentityConnectionSelector : (ConnectionGroupState) -> ConnectionGroupState {

    override fun invoke(state: ConnectionGroupState): ConnectionGroupState {
        return state
    }
}
