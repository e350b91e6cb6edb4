/*
 * Accepts a state only when it exists, has a result, and that result is flagged; any null yields
 * false.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState

internal object FlaggedConnectionFilter : (ConnectionGroupState?) -> Boolean {

    override fun invoke(state: ConnectionGroupState?): Boolean {
        val selectedConnection = state?.result
        return selectedConnection != null && selectedConnection.isFlagged
    }
}
