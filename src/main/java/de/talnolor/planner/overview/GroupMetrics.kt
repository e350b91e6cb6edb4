/*
 * Summarizes connections as the shortest duration, longest real duration and fewest transfers, and
 * formats these values for display. A missing value shows a dash placeholder only when the state
 * is COMPLETE, and an empty string otherwise.
 */
package de.talnolor.planner.overview

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionGroupState.ConnectionInfoState
import de.talnolor.utils.BarGraphUtils
import de.talnolor.utils.StringUtils

data class GroupMetrics(
    val minDuration: Int?,
    val maxRealDuration: Int?,
    val minTransfers: Int?,
    val state: ConnectionInfoState
) {
    /**
     * An empty iterable makes each value null, and the connections are traversed three times.
     */
    constructor(connections: Iterable<Connection>, state: ConnectionInfoState) : this(
        connections.minOfOrNull { it.duration },
        connections.maxOfOrNull { BarGraphUtils.getRealConnectionDuration(it) },
        connections.minOfOrNull { it.transferCount },
        state
    )

    fun formatDuration(context: Context): String {
        return minDuration?.let {
            StringUtils.formatDurationPdb(context, it)
        } ?: (if (state == ConnectionInfoState.COMPLETE) "-:-" else "")
    }

    fun formatTransfers(context: Context): String {
        return minTransfers?.let {
            context.resources.getString(R.string.haf_changes_short, it.toString())
        } ?: (if (state == ConnectionInfoState.COMPLETE) "- -" else "")
    }
}
