/*
 * Holds the state of a connection details screen and runs partial searches, reloads and tariff
 * updates against an online connection source. Each public request method goes through
 * launchRequest, which runs a block on the source inside the shared ControlledRunner and posts the
 * outcome as a one-shot event in connection or error. Partial searches and full refreshes flag
 * loading, while tariff updates flag refreshing, so the screen can show a different indicator for
 * each.
 */
package de.talnolor.planner.details

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Connection
import de.talnolor.data.request.connection.ConnectionRefresher
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.data.request.connection.ConnectionRequestFactory
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val dataSource = ConnectionRequestFactory.createOnline(application)
    private val requestQueue = ControlledRunner<Unit>()

    val connection: LiveData<Event<Connection>>
        get() = _connection
    /**
     * Starts without a value, so observers get no connection until the first request succeeds.
     */
    private val _connection = MutableLiveData<Event<Connection>>()

    val error: LiveData<Event<Throwable>>
        get() = _error
    private val _error = MutableLiveData<Event<Throwable>>()

    val loading: LiveData<Boolean>
        get() = _loading
    /**
     * Starts false so both progress flags have a value before any request runs.
     */
    private val _loading = MutableLiveData(false)

    val refreshing: LiveData<Boolean>
        get() = _refreshing
    private val _refreshing = MutableLiveData(false)

    /**
     * Asks the source whether the connection can be refreshed from sectionIndex on, so callers can
     * check this before calling partialSearch.
     */
    fun canSearchPartial(connection: Connection, sectionIndex: Int, includePrevious: Boolean): Boolean {
        return dataSource.canRefresh(connection, sectionIndex, includePrevious)
    }

    fun partialSearch(request: ConnectionRequest?, connection: Connection, sectionIndex: Int, includePrevious: Boolean, retryCount: Int) {
        launchRequest(_loading) {
            reloadConnection(request, connection, sectionIndex, retryCount, includePrevious)
        }
    }

    fun refreshConnection(connection: Connection) {
        launchRequest(_loading) {
            refreshConnection(connection, null, null)
        }
    }

    fun updateTariffs(connection: Connection) {
        // Runs the same refresh as refreshConnection but flags refreshing instead of loading.
        launchRequest(_refreshing) {
            refreshConnection(connection, null, null)
        }
    }

    // Cancels any running request, then publishes the new result or error while flagging progress
    private fun launchRequest(isLoading: MutableLiveData<Boolean>, block: suspend ConnectionRefresher.() -> Result<Connection>) {
        viewModelScope.launch {
            requestQueue.cancelPreviousThenRun {
                isLoading.value = true
                // fold posts the connection on success or the throwable on failure, each wrapped
                // in an Event.
                dataSource.block().fold(
                    { _connection.setEvent(it) },
                    { _error.setEvent(it) }
                )
                isLoading.value = false
            }
        }
    }
}
