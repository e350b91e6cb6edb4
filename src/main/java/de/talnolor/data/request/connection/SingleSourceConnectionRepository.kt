package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest

/**
 * Repository class for processing [ConnectionRequest] through a specified [ConnectionRefresher]
 * and providing an observable stream of [ConnectionGroupState].
 *
 * @param dataSource An instance of [ConnectionRefresher] responsible for loading and refreshing connection data.
 * @param queryKey The request variant that is set on every search request.
 */
open class SingleSourceConnectionRepository(
    dataSource: ConnectionRefresher,
    val queryKey: String? = null,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ConnectionRequestController {

    /**
     * Each Request takes the data source when it is built, so changing this only affects actions
     * created afterwards.
     */
    var dataSource = dataSource

    /**
     * Represents an action that can be executed to produce a [ConnectionGroupState].
     *
     * @param connectionHolder An optional [ConnectionList] representing the current connection information.
     * @param state An optional [ConnectionGroupState] representing the current state of the action.
     * @param block A suspend function that returns a [ConnectionGroupState].
     */
    private open class Action(
        private val connectionHolder: ConnectionList? = null,
        var state: ConnectionGroupState? = null,
        private val block: suspend () -> ConnectionGroupState = { checkNotNull(state) }
    ) {
        private val runner = ControlledRunner<ConnectionGroupState>()

        // This reads the finished state, not the list passed in. While an action is still loading
        // it is null, so modify, searchLater and searchEarlier do nothing until the load ends.
        fun getConnectionHolder(): ConnectionList? {
            return state?.connectionList
        }

        /**
         * Executes the action and emits the resulting [ConnectionGroupState].
         *
         * @param collector The [FlowCollector] to emit the resulting state to.
         */
        suspend fun execute(collector: FlowCollector<ConnectionGroupState>) {
            // A finished state is replayed without calling block again. Otherwise a loading state
            // carrying the previous list is emitted first, then the block result.
            collector.emit(
                state ?: run {
                    collector.emit(ConnectionGroupState(loading = true, connectionHolder))
                    runner.joinPreviousOrRun {
                        block().also {
                            // Caching the result here lets a later execute of the same action, for
                            // a new collector, emit it straight away.
                            state = it
                        }
                    }
                }
            )
        }
    }

    /**
     * Represents a request action to be executed on a [ConnectionRefresher].
     *
     * @param dataSource An instance of [ConnectionRefresher] used for loading connection data.
     * @param connectionHolder An optional [ConnectionList] representing the current connection information.
     * @param block A suspend function that returns a [Result] of a [ConnectionList].
     */
    private class Request(
        dataSource: ConnectionRefresher,
        connectionHolder: ConnectionList? = null,
        block: suspend ConnectionRefresher.() -> Result<ConnectionList>
    ) : Action(connectionHolder, block = {
        asResult(dataSource.block(), connectionHolder)
    })

    /**
     * Represents a modification action to be executed on a [ConnectionList].
     *
     * @param connectionHolder The [ConnectionList] to be modified.
     * @param defaultDispatcher The [CoroutineDispatcher] for executing the modification block.
     * @param block A suspend function that modifies the [ConnectionList].
     */
    private class Modification(
        connectionHolder: ConnectionList,
        private val defaultDispatcher: CoroutineDispatcher,
        block: suspend ConnectionList.() -> ConnectionList
    ) : Action(
        connectionHolder,
        block = {
            withContext(defaultDispatcher) {
                // The block runs on defaultDispatcher, and its result is complete or not as the list says.
                connectionHolder.block().let { list ->
                    ConnectionGroupState(
                        connectionList = list,
                        connectionInfoState = if (list.isComplete) ConnectionGroupState.ConnectionInfoState.COMPLETE
                        else ConnectionGroupState.ConnectionInfoState.INCOMPLETE
                    )
                }
            }
        }
    )

    private object EmptyState : Action(state = ConnectionGroupState())

    /**
     * Collectors start with EmptyState's preset empty state and no loading phase. Because
     * connections uses transformLatest, assigning a new action cancels the unfinished execute of
     * the previous one.
     */
    private val actionState: MutableStateFlow<Action> = MutableStateFlow(EmptyState)

    private val requestParamsState: MutableStateFlow<ConnectionRequest?> = MutableStateFlow(null)

    override fun getConnections(): MutableStateFlow<ConnectionRequest?> = requestParamsState

    /**
     * The observable stream of [ConnectionGroupState] generated by processing actions.
     */
    private val events: Flow<ConnectionGroupState> =
        actionState.transformLatest { action -> action.execute(this) }

    override fun getEvents(): Flow<ConnectionGroupState> = events

    override fun getConnectionList(): RecommendationFilter<ConnectionRequest>? = super.getConnectionList()

    /**
     * Repeat the current search while keeping the current connection list.
     */
    override fun reset() {
        // only possible if a state and request params are available
        val state = actionState.value.state
        val currentRequestParams = requestParamsState.value
        if (state != null && currentRequestParams != null) {
            // Passing the current list keeps it visible in the loading state while the same search
            // repeats.
            actionState.value = Request(dataSource, state.connectionList) {
                searchAndUpdateRequestParams(currentRequestParams)
            }
        }
    }

    /**
     * Set the sort type of the connections.
     *
     * @param sortType The [ConnectionSortType] to apply.
     */
    override fun setSortType(sortType: ConnectionSortType) {
        modify {
            Modification(it, defaultDispatcher) {
                sortedBy(sortType)
            }
        }
    }

    /**
     * Clear all connection data.
     */
    override fun clear() {
        // This is the same flow as requestParamsState, so clearing it also resets the duplicate
        // check in search.
        requestParamsState.value = null
        actionState.value = EmptyState
    }

    /**
     * Replace a connection in the current [ConnectionList].
     *
     * @param connection The connection to put into the list.
     */
    override fun select(connection: Connection) {
        modify {
            Modification(it, defaultDispatcher) {
                // If the list cannot take the connection, the list is kept unchanged.
                withConnection(connection) ?: this
            }
        }
    }

    /**
     * Load later connections if possible.
     */
    override fun loadMore() {
        // This returns early while an action is loading or before any list exists.
        val connectionHolder = actionState.value.getConnectionHolder() ?: return
        if (!connectionHolder.hasMore()) return

        modify {
            Request(dataSource, it) {
                loadLater(it)
            }
        }
    }

    /**
     * Request connections by providing [ConnectionRequest] parameters.
     *
     * @param requestParams The [ConnectionRequest] parameters for fetching connections.
     */
    override fun addConnection(requestParams: ConnectionRequest) {
        // The variant is set on a new ConnectionRequest, so the object passed in keeps its own
        // requestVariant.
        val currentRequest = requestParams.let {
            if (it.requestVariant != queryKey) {
                ConnectionRequest(it).also { copy ->
                    copy.requestVariant = queryKey
                }
            } else {
                it
            }
        }
        // skip request if the new requestParams has no difference to current set request params
        if (currentRequest.serializeWithFlags(128) == requestParamsState.value?.serializeWithFlags(128)) return
        // The params are stored before the load starts, so an identical search issued while it is
        // still loading is skipped.
        requestParamsState.value = currentRequest
        actionState.value = Request(dataSource) {
            searchAndUpdateRequestParams(currentRequest)
        }
    }

    /**
     * Load earlier connections if possible.
     */
    override fun scrollToTop() {
        val connectionHolder = actionState.value.getConnectionHolder() ?: return
        if (!connectionHolder.isPaged) return

        modify {
            Request(dataSource, it) {
                loadEarlier(it)
            }
        }
    }

    /**
     * Load additional details for a specific connection.
     *
     * @param connection The connection for which details should be loaded.
     * @return A [Result] of the connection.
     */
    override suspend fun loadConnectionDetails(connection: Connection): Result<Connection> {
        val result = dataSource.refreshConnection(connection, null, null)
        // A successful result also updates the current list. This is ignored while no finished
        // list exists, and the result is returned either way.
        result.getOrNull()
                ?.let { select(it) }
        return result
    }

    /**
     * Check if the provided connection is part of the current connection list.
     *
     * @param connection The [Connection] to check for.
     * @return `true` if the connection is part of the current list, `false` otherwise.
     */
    open fun containsConnection(connection: Connection): Boolean {
        // This is false while no finished list exists. Matching uses equals, not identity.
        return actionState.value.getConnectionHolder()
                ?.let { (0 until it.connectionCount).any { i -> it.getConnection(i) == connection } } ?: false
    }

    /**
     * Replace the current action by the one the block creates for the current [ConnectionList].
     * Nothing happens if there is no current [ConnectionList].
     *
     * @param block The block creating the new [Action] from the [ConnectionList].
     */
    private fun modify(block: (ConnectionList) -> Action) {
        val connectionHolder = actionState.value.getConnectionHolder()
        if (connectionHolder != null) {
            actionState.value = block(connectionHolder)
        }
    }

    /**
     * Search connections and update the request parameters.
     *
     * @param requestParams The [ConnectionRequest] parameters for the search.
     * @return A [Result] of the loaded [ConnectionList].
     */
    private suspend fun ConnectionRefresher.searchAndUpdateRequestParams(
        requestParams: ConnectionRequest
    ): Result<ConnectionList> {
        val result = loadConnections(requestParams)
        result.getOrNull()
                ?.let { it.request?.let { request -> requestParamsState.value = request } }
        return result
    }
}

/**
 * The state after a request: a loaded list is shown, complete or not as the list says; a failure
 * keeps the [previous] list and carries the error as a one-time event.
 */
private fun asResult(result: Result<ConnectionList>, previous: ConnectionList?): ConnectionGroupState =
    result.fold(
        onSuccess = {
            ConnectionGroupState(
                connectionList = it,
                connectionInfoState = if (it.isComplete) ConnectionGroupState.ConnectionInfoState.COMPLETE
                else ConnectionGroupState.ConnectionInfoState.INCOMPLETE
            )
        },
        onFailure = { ConnectionGroupState(connectionList = previous, event = Event(it)) }
    )
