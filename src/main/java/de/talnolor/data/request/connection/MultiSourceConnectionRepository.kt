/*
 * Merges several single-source connection repositories into one controller. Reset, clear,
 * loadMore, addConnection and scrollToTop go through forAllRequestIds, which reaches only the
 * first repository for each request id in the group configuration. Select, however, goes to every
 * repository. The event flows are tagged with their queryKey and merged into one
 * ConnectionGroupState, which is re-sorted whenever sortTypeState changes. That sort type is
 * shared state: clear sets it to null, and the next merge fills it from the group's own sort type.
 */
package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.request.connection.ConnectionGroupState.ConnectionInfoState
import de.talnolor.data.request.connection.groups.ConnectionGroup
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.utils.isDebug
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class MultiSourceConnectionRepository(
    private val groupConfiguration: ConnectionGroupConfiguration,
    private val singleRepositories: List<SingleSourceConnectionRepository>,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ConnectionRequestController {

    /**
     * queryKey must be non-null for every repository, because the !! runs each time that
     * repository emits events.
     */
    private val singleResultsWithRequestIds = singleRepositories.map { repository ->
        repository.getEvents().map { events -> RequestResult(repository.queryKey!!, events) }
    }

    private val sortTypeState = MutableStateFlow<TalnolorDataTypes.ConnectionSortType?>(null)

    /**
     * Re-emits whenever any repository's request changes and keeps only the first non-null one;
     * combine waits until every repository has emitted once.
     */
    private val combinedConnections = combine(singleRepositories.map { it.getConnections() }) { request ->
        firstConnectionCopy(request.asList())
    }
    /**
     * Merging happens in the inner combine and sorting in the outer one, so a new sort type
     * re-sorts the latest merged state without merging again.
     */
    private val combinedResults = combine(combine(singleResultsWithRequestIds) { states ->
        mergeResults(states)
    }, sortTypeState) { connectionGroupState, type ->
        getSortedResult(connectionGroupState, type)
    }

    override fun reset() {
        forAllRequestIds { repository, _ ->
            repository.reset()
        }
    }

    override fun setSortType(sortType: TalnolorDataTypes.ConnectionSortType) {
        sortTypeState.value = sortType
    }

    /**
     * Nulling the sort type lets the next merge adopt the group's own sort type.
     */
    override fun clear() {
        sortTypeState.value = null
        forAllRequestIds { provider, _ ->
            provider.clear()
        }
    }

    /**
     * Unlike the other commands, this reaches every repository, including those whose queryKey is
     * not in requestIds.
     */
    override fun select(connection: Connection) {
        for (repository in singleRepositories) {
            repository.select(connection)
        }
    }

    override fun loadMore() {
        forAllRequestIds { repository, _ ->
            repository.loadMore()
        }
    }

    override fun getEvents(): Flow<ConnectionGroupState?> {
        return combinedResults
    }

    override fun getConnections(): Flow<ConnectionRequest?> {
        return combinedConnections
    }

    override fun addConnection(requestParams: ConnectionRequest) {
        // Each repository gets its own copy tagged with its request id as the variant, so
        // requestParams itself is left unchanged.
        forAllRequestIds { provider, requestId ->
            provider.addConnection(copyWithRequestId(requestParams, requestId))
        }
    }

    override fun scrollToTop() {
        forAllRequestIds { repository, _ ->
            repository.scrollToTop()
        }
    }

    /**
     * Fails with NoSuchElementException when no repository holds the connection. On success, the
     * loaded connection is selected in every repository, not only the one that loaded it.
     */
    override suspend fun loadConnectionDetails(connection: Connection): Result<Connection> {
        // select the first repository that contains the connection and refresh it there.
        val providerWithConnection = singleRepositories.firstOrNull { it.containsConnection(connection) }
            ?: return Result.failure(NoSuchElementException())
        val result = providerWithConnection.loadConnectionDetails(connection)
        val loadedConnection = result.getOrNull()
        if (loadedConnection != null) {
            for (repository in singleRepositories) {
                repository.select(loadedConnection)
            }
        }
        return result
    }

    /**
     * Request ids with no matching repository are skipped. If an id is listed twice, its
     * repository receives the action twice.
     */
    private fun forAllRequestIds(action: (ConnectionRequestController, String) -> Unit) {
        for (requestId in groupConfiguration.requestIds) {
            val repository = singleRepositories.firstOrNull { it.queryKey == requestId }
            repository?.let { action(it, requestId!!) }
        }
    }

    private suspend fun getSortedResult(
        connectionGroupState: ConnectionGroupState,
        type: TalnolorDataTypes.ConnectionSortType?
    ): ConnectionGroupState? {
        val state = connectionGroupState
        val connectionList = state.connectionList ?: return connectionGroupState
        // The merged state is returned as it is when there is no list, no sort type, or the list
        // already uses that sort type. For example, a list sorted by X with type X returns the
        // same object. Otherwise the list is sorted on defaultDispatcher.
        return if (type == null || type == connectionList.sortType) {
            connectionGroupState
        } else withContext(defaultDispatcher) {
            ConnectionGroupState(
                state.isLoading,
                connectionList.sortedBy(type),
                state.event,
                state.state
            )
        }
    }

    /**
     * Builds entries like "a: 5*" per result, where the count is the sorter's result for the
     * current sort type and "*" marks a result that is still loading.
     */
    private fun logResults(results: Array<RequestResult>, size: Int) {
        val cinfo = results.joinToString(" ") { cgs ->
            val cl = cgs.result.connectionList
            val sortedSize = cl?.sorter?.sortConnections(
                groupConfiguration.id,
                sortTypeState.value
            )?.size ?: 0
            cgs.requestId + ": " + sortedSize + if (cgs.result.isLoading) "*" else " "
        }
        // debug summary of the merged results
        groupConfiguration.id + ": " + size + " conn. (" + cinfo + ")"
    }

    private fun firstConnectionCopy(request: Collection<ConnectionRequest?>): ConnectionRequest? {
        // The request is copied so that clearing the variant does not alter the source request. It
        // yields null when the collection is empty or holds only nulls.
        val connectionRequest = request.filterNotNull().firstOrNull()
        if (connectionRequest != null) {
            val request = ConnectionRequest(connectionRequest)
            request.setRequestVariant(null)
            return request
        }
        return null
    }

    private suspend fun mergeResults(results: Array<RequestResult>): ConnectionGroupState {
        return withContext(defaultDispatcher) {
            // Only results with a configured request id count toward isLoading, state and event.
            val actualResult = results.filter { groupConfiguration.requestIds.contains(it.requestId) }

            val groupResults = actualResult.map { it.result }

            val isLoading = groupResults.any { it.isLoading }
            // PASSIVE with no configured results, INCOMPLETE if any is incomplete, else COMPLETE;
            // for example [COMPLETE, INCOMPLETE] gives INCOMPLETE.
            val state =
                if (groupResults.isEmpty()) ConnectionInfoState.PASSIVE else if (groupResults.any { it.state == ConnectionInfoState.INCOMPLETE }) ConnectionInfoState.INCOMPLETE else ConnectionInfoState.COMPLETE
            // An event is passed on only when nothing is loading and every configured result has
            // one; then the first one is used.
            val event =
                if (isLoading || groupResults.any { it.event == null }) null else groupResults.firstNotNullOfOrNull { it.event }
            // Lists are taken from all results, not only the filtered ones, and keyed by request
            // id. If nothing remains, data is null and so is the group.
            val data = results.map { it.requestId to it.result.connectionList }
                .filter { it.second != null }.takeIf { it.isNotEmpty() }?.toMap()
            val groupConnectionRequest = if (data != null) {
                firstConnectionCopy(data.mapNotNull { it.value?.request })
            } else null
            val connectionGroup =
                if (data != null) ConnectionGroup(groupConnectionRequest, groupConfiguration, data) else null

            // use the group's sort type when no sort type has been set yet
            if (sortTypeState.value == null) {
                sortTypeState.value = connectionGroup?.sortType
            }
            if (isDebug) {
                logResults(results, connectionGroup?.connectionCount ?: 0)
            }
            ConnectionGroupState(isLoading, connectionGroup, event, state)
        }
    }

    private fun copyWithRequestId(
        requestParams: ConnectionRequest,
        requestId: String
    ): ConnectionRequest {
        val copy = ConnectionRequest(requestParams)
        copy.setRequestVariant(requestId)
        return copy
    }


    /**
     * Pairs a repository's state with the queryKey it came from, for filtering in mergeResults.
     */
    class RequestResult(val requestId: String, val result: ConnectionGroupState)
}
