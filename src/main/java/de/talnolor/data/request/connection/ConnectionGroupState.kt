package de.talnolor.data.request.connection

import de.talnolor.data.ConnectionList
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.livedata.Event

/**
 * One snapshot of a connection group's search: whether a request is running, the connections found
 * so far, a failure to show once, and how complete the connection info is.
 */
class ConnectionGroupState(
    loading: Boolean = false,
    val connectionList: ConnectionList? = null,
    val event: Event<Throwable>? = null,
    connectionInfoState: ConnectionInfoState = ConnectionInfoState.PASSIVE,
) {
    /** PASSIVE: nothing requested yet; INCOMPLETE: some requests still lack data; COMPLETE: all answered. */
    enum class ConnectionInfoState { PASSIVE, INCOMPLETE, COMPLETE }

    val isLoading: Boolean = loading

    val state: ConnectionInfoState = connectionInfoState

    val infoState: ConnectionInfoState
        get() = state

    val result: ConnectionList?
        get() = connectionList

    val connections: ConnectionList?
        get() = connectionList

    val sortType: TalnolorDataTypes.ConnectionSortType?
        get() = connectionList?.sortType

    /** A search has ended (with connections or with a failure) and nothing is loading any more. */
    val isFinished: Boolean
        get() = !isLoading && state != ConnectionInfoState.PASSIVE
}
