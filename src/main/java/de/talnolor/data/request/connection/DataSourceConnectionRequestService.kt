package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.DataView
import de.talnolor.data.DateTimeValue
import de.talnolor.data.MyCalendar
import de.talnolor.data.generic.GenericConnectionHolder
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.connection.ConnectionRequestListener.ConnectionRequestAction
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Connection search for the request params of the planner's older screens, run on a connection
 * data source. The params become a [ConnectionRequest] through their serialized form, and each
 * list the data source returns becomes the service's [ConnectionHolder] result. One request runs
 * at a time: a new one, or [cancel], stops the running one, whose listeners hear onCancel.
 * Listeners are called on the main thread.
 */
abstract class DataSourceConnectionRequestService(
    private val dataSource: ConnectionRefresher,
    private val requestParams: TalnolorConnectionRequestParams?,
    private val offline: Boolean
) : ConnectionRequestService() {

    /** The list behind [result], which scrolling continues. */
    private var currentList: ConnectionList? = null
    private var job: Job? = null

    override fun getState(): RequestError =
        dataSource.getLocationRequest(createRequest() ?: ConnectionRequest(null, null, null)).asRequestError()

    override fun search() {
        val request = createRequest() ?: return reportError(this.ConnectionSearchCallback(),
            RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, null))
        runSearch(this.ConnectionSearchCallback()) { loadConnections(request) }
    }

    override fun refreshAll() {
        val request = createRequest() ?: return reportError(this.ConnectionSearchCallback(ConnectionRequestAction.REFRESH_ALL),
            RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, null))
        runSearch(this.ConnectionSearchCallback(ConnectionRequestAction.REFRESH_ALL)) { loadConnections(request) }
    }

    override fun scrollDown() = scroll(true)

    override fun scrollUp() = scroll(false)

    /**
     * Scrolling continues the last result, so it is ignored before a search has given one.
     */
    private fun scroll(down: Boolean) {
        val list = currentList ?: return
        runSearch(this.ConnectionScrollCallback(down)) { if (down) loadLater(list) else loadEarlier(list) }
    }

    /** The data sources search no first or last connection of the day. */
    override fun searchFirst() = reportError(this.ConnectionSearchFirstLastCallback(true),
        RequestError(RequestError.ErrorCode.REQUEST_UNSUPPORTED, null))

    override fun searchLast() = reportError(this.ConnectionSearchFirstLastCallback(false),
        RequestError(RequestError.ErrorCode.REQUEST_UNSUPPORTED, null))

    override fun refreshConnection(connection: Connection) = refreshConnection(connection, null, null)

    override fun refreshConnection(connection: Connection, calendar: MyCalendar?) =
        refreshConnection(connection, calendar, null)

    override fun refreshConnection(connection: Connection, calendar: MyCalendar?, dataView: DataView?) {
        val index = currentList?.let { list -> (0 until list.connectionCount).firstOrNull { list.getConnection(it) == connection } } ?: -1
        val callback = this.ConnectionRefreshCallback(index)
        launchAction(callback, { onActionStart(ConnectionRequestAction.REFRESH_SINGLE) }) {
            val refreshed = dataSource.refreshConnection(connection, calendar?.let { DateTimeValue(it.timeInMillisUTC) }, dataView).getOrThrow()
            currentList = currentList?.withConnection(refreshed) ?: currentList
            val holder = result as? GenericConnectionHolder
            if (holder != null) {
                holder.replaceConnection(refreshed)
            } else {
                result = ListHolder(null, refreshed)
            }
            withContext(Dispatchers.Main) { callback.notifyRefreshComplete(refreshed, result) }
        }
    }

    override fun cancel() {
        job?.cancel()
    }

    private fun runSearch(callback: ConnectionSearchCallback, load: suspend ConnectionRefresher.() -> Result<ConnectionList>) {
        launchAction(callback, { notifyActionStart() }) {
            val list = dataSource.load().getOrThrow()
            currentList = list
            result = ListHolder(list, null)
            withContext(Dispatchers.Main) { callback.onRequestComplete() }
        }
    }

    /**
     * Stops the running request, then starts the given one; its failure and cancellation go to
     * the callback.
     */
    private fun <C : ForwardingConnectionRequestCallback> launchAction(callback: C, start: C.() -> Unit, action: suspend () -> Unit) {
        job?.cancel()
        job = GlobalScope.launch {
            try {
                withContext(Dispatchers.Main) { callback.start() }
                try {
                    action()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { callback.onError(e.toRequestError().asRequestError()) }
                }
            } catch (e: CancellationException) {
                withContext(NonCancellable + Dispatchers.Main) { callback.onCancel() }
            }
        }
    }

    private fun reportError(callback: ForwardingConnectionRequestCallback, error: RequestError) {
        GlobalScope.launch(Dispatchers.Main) { callback.onError(error) }
    }

    private fun createRequest(): ConnectionRequest? =
        requestParams?.let { ConnectionRequest(ByteArrayTools.stringToMap(it.serialize())) }

    /** The codes of both error types share their names; others count as unknown. */
    private fun ErrorInfo.asRequestError(): RequestError = RequestError(
        RequestError.ErrorCode.values().firstOrNull { it.name == errorCode.name } ?: RequestError.ErrorCode.UNKNOWN,
        details, message?.toString())

    /** A list of the data source, or a single refreshed connection, as a result of the params. */
    private inner class ListHolder(list: ConnectionList?, connection: Connection?) :
        GenericConnectionHolder(requestParams, RequestError(RequestError.ErrorCode.NONE, null)) {
        init {
            if (list != null) {
                for (i in 0 until list.connectionCount) {
                    connections.add(list.getConnection(i))
                }
                val messageHolder = list.asMessageHolder()
                for (i in 0 until messageHolder.messageCount) {
                    messages.add(messageHolder.getMessage(i))
                }
                scrollDownPossible = list.hasMore()
                scrollUpPossible = list.isPaged
                sotState = list.sotState
            } else if (connection != null) {
                connections.add(connection)
            }
            firstConnection = connections.firstOrNull()
            lastConnection = connections.lastOrNull()
            updateTime = MyCalendar()
            offline = this@DataSourceConnectionRequestService.offline
        }
    }
}
