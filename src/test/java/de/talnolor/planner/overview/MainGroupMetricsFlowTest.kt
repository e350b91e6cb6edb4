/*
 * Checks how MainGroupMetricsFlow combines the info states of several repositories into one group
 * state. It uses the first value of a flow built from one single-value flow per state.
 */
package de.talnolor.planner.overview

import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.data.request.connection.ConnectionGroupState.ConnectionInfoState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class MainGroupMetricsFlowTest {

    /**
     * Each state becomes a flow that emits once. first() blocks the test until the combined flow
     * yields its first value.
     */
    private fun metricsOf(vararg states: ConnectionInfoState) = runBlocking {
        MainGroupMetricsFlow(states.map { flowOf(ConnectionGroupState(connectionInfoState = it)) }.toTypedArray()).first()
    }

    @Test
    fun anIncompleteRepositoryKeepsTheGroupIncompleteAndPassiveOnesDoNotCount() {
        assertEquals(GroupMetrics(null, null, null, ConnectionInfoState.INCOMPLETE),
            metricsOf(ConnectionInfoState.COMPLETE, ConnectionInfoState.INCOMPLETE, ConnectionInfoState.PASSIVE))
        // PASSIVE beside COMPLETE yields COMPLETE, while PASSIVE on its own comes through
        // unchanged.
        assertEquals(ConnectionInfoState.COMPLETE, metricsOf(ConnectionInfoState.PASSIVE, ConnectionInfoState.COMPLETE).state)
        assertEquals(ConnectionInfoState.PASSIVE, metricsOf(ConnectionInfoState.PASSIVE).state)
    }
}
