/*
 * Backs a connection-search screen. It builds one connection data source, turns its event stream
 * into an eagerly shared state, and derives error, loading, searchable and waiting values from
 * that state. Request edits go through the shared ConnectionRequestHolder inside viewModelScope.
 * Date changes then clear the source and re-add the request, while location changes only update
 * the holder. getConnection streams one result from the current list and reloads its details each
 * time the consumer calls the refresh callback of the last emitted intent.
 */
package de.talnolor.planner.request.kids

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.app.AppConfig
import de.talnolor.data.Connection
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.request.connection.ConnectionDataSourceFactory
import de.talnolor.data.request.connection.ConnectionGroupState
import de.talnolor.data.request.connection.ConnectionRequestHolder
import de.talnolor.data.request.connection.ConnectionRequestParamsDate
import de.talnolor.planner.kidsapp.avatar.AvatarStore
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Semaphore

class KidsAppViewModel(application: Application, arguments: Bundle) :
    BundledAndroidViewModel(application, arguments) {

    private val avatarRepository = AvatarStore.obtain(getApplication())

    private val connectionRepository = ConnectionDataSourceFactory.createDataSource(
        getApplication(),
        AppConfig.getInstance().searchMethod
    )
    /**
     * Eagerly starts collecting when the view model is created, so getConnection can read
     * connectionState.value synchronously. Before the first event the value is an empty
     * ConnectionGroupState.
     */
    val connectionState = connectionRepository.events
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = ConnectionGroupState())
    val errorMessage = connectionState.map { it.event?.peek()?.message }
    val loading = connectionState.map { it.isLoading }.asLiveData()
    /**
     * False while loading or while no list exists yet, for example before any search has returned.
     */
    val searchable = connectionState.map { !it.isLoading && it.connectionList != null }
    val waitingForInput =
        connectionState.map { it.event == null && it.connectionList != null }

    private val requestHolder = ConnectionRequestHolder
    val requestLiveData = requestHolder.liveData
    val quickAccessHistory = History.getQuickAccessLocationHistory().liveItems

    val avatarLiveData = avatarRepository.selectedAvatar

    /**
     * Falls back to a new DateTimeValue when the request has no date, which is the case right
     * after setRequestLocations.
     */
    fun getRequestDateTime() =
        ConnectionRequestParamsDate(
            requestHolder.getRequest().date ?: DateTimeValue(),
            requestHolder.getRequest().isDeparture
        )

    fun getConnection(index: Int) = channelFlow {
        val connection = connectionState.value.connectionList?.getConnection(index)

        if (connection != null) {
            var currentConnection: Connection = connection
            // One permit that starts already taken, so the first acquire in the loop waits for a
            // refresh instead of loading details at once.
            val semaphore = Semaphore(1, 1)
            // every emitted intent releases the semaphore via continueQuery to start the next details request
            launch {
                send(
                    ConnectionIntent(
                        currentConnection,
                        errorMessage = null,
                        refresh = { semaphore.release(); }
                    )
                )

                while (isActive) {
                    semaphore.acquire()
                    val detailsResult = connectionRepository.loadConnectionDetails(connection)
                    // On failure currentConnection keeps its previous value, and the error message
                    // is sent along with it.
                    detailsResult.getOrNull()?.let { currentConnection = it }
                    send(
                        ConnectionIntent(
                            currentConnection,
                            errorMessage = detailsResult.exceptionOrNull()?.message,
                            refresh = { semaphore.release(); }
                        )
                    )
                }
            }
        } else {
            // An out-of-range index or a missing list closes the flow, so collectors complete
            // without any item.
            close()
        }

        // Keeps the flow open until the collector cancels, and cancelling also ends the launched
        // loop.
        awaitClose()
    }

    fun reloadConnections() = connectionRepository.reset()
    fun cancelConnections() = connectionRepository.clear()
    fun loadNextConnections() = connectionRepository.loadMore()
    /**
     * Restarts the search from the holder's current request by clearing the source and adding that
     * request back.
     */
    fun resetRequest() {
        val request = requestHolder.getRequest()
        connectionRepository.clear()
        connectionRepository.addConnection(request)
    }

    fun setRequestDate(value: ConnectionRequestParamsDate) {
        viewModelScope.launch {
            requestHolder.updateState { with(it) {
                setDeparture(value.isDeparture)
                date = value.date
            } }
            // Runs after updateState, so the re-added request already carries the new date and
            // direction.
            resetRequest()
        }
    }

    /**
     * Unlike setRequestDate, this updates only the holder and does not restart the search.
     */
    fun setRequestLocations(start: Location, end: Location) =
        viewModelScope.launch {
            requestHolder.updateState { with(it) {
                isDeparture = true
                // locations of type 99 are left unset
                setStartLocation(start.takeIf { it.type != 99 })
                setTargetLocation(end.takeIf { it.type != 99 })
                date = null
            } }
        }

}
