/*
 * Runs connection loads and single-connection refreshes in background coroutines through one
 * shared ControlledRunner, so starting any request cancels whichever one is still in flight. Each
 * request first calls onScrollUp on its callback. It then stores the result in currentRequest and
 * reports success, failure or cancellation. Every callback is invoked on the main dispatcher.
 * flush and reset cancel through the same runner, and reset then reloads from options, which must
 * be non-null.
 */
package de.talnolor.data.request.connection

import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.DataView
import de.talnolor.data.DateTimeValue
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A request service wrapping a data source that reports progress, results,
 * errors and cancellation to its callbacks on the main thread
 * and allows cancelling the running request.
 */
internal class WrappingConnectionRequestService(
    private var dataSource: ConnectionRefresher,
    private val options: ConnectionRequest?
) : ConnectionRequestBase(), CallbackRegistry.CacheModeListener {
    
    /**
     * Shared by full loads and single refreshes; the result type is Any so both a ConnectionList
     * and a Connection fit, and each success branch casts back to the type it expects.
     */
    private val runner = ControlledRunner<Result<Any>>()
    
    override fun flush() {
        runner.cancel()
    }

    // Cancels a running request, forgets the current result and searches again from the options.
    override fun reset() {
        runner.cancel()
        // Cleared before searching so the old list is not kept while the new load runs.
        currentRequest = null
        search()
    }

    override fun setCacheMode(cacheMode: CallbackRegistry.CacheMode, requestId: String) {
        dataSource.setCacheMode(cacheMode, requestId)
    }
    
    override fun searchConnection(connection: Connection) {
        // A search is a refresh with no date/time and no view options.
        refreshConnection(connection, null)
    }
    
    override fun refreshConnection(connection: Connection, dateTime: DateTimeValue?) {
        refreshSingleConnection(connection, dateTime, null)
    }
    
    override fun refreshSingleConnection(connection: Connection, dateTime: DateTimeValue?, options: DataView?) {
        // The coroutine is not tied to this object's lifetime; only the runner's cancellation
        // stops it.
        GlobalScope.launch {
            val callback = RefreshSingleListener()
            try {
                notify(callback) { onScrollUp() }
                
                // If a newer request or flush cancels this run, the CancellationException is
                // caught below and reported as onCancel.
                val result = runner.cancelPreviousThenRun {
                    dataSource.refreshConnection(connection, dateTime, options)
                }
                
                result.fold(
                    onSuccess = { refreshed ->
                        notify(callback) {
                            val updatedConnection = refreshed as Connection
                            // Only store the updated holder if one exists and accepted the connection
                            val updatedHolder = currentRequest?.withConnection(updatedConnection)?.also {
                                currentRequest = it
                            }
                            // Listeners hear of the refreshed connection itself, then of the finished refresh.
                            onSearch(updatedConnection, updatedHolder)
                        }
                    },
                    onFailure = { error ->
                        notify(callback) {
                            // Failures from the data source are converted with toRequestError
                            // before reaching listeners.
                            onResult(error.toRequestError())
                        }
                    })
            } catch (e: CancellationException) {
                notify(callback) {
                    onCancel()
                }
            }
        }
    }
    
    fun search() {
        // Throws IllegalStateException when options is null, including when reset is called on
        // such an instance.
        checkNotNull(options)
        doAction(ActionCallback()) { loadConnections(options) }
    }
    
    private fun doAction(c: ActionCallback, block: suspend ConnectionRefresher.() -> Result<ConnectionList>) {
        GlobalScope.launch {
            try {
                notify(c) { onScrollUp() }
                
                val result = runner.cancelPreviousThenRun {
                    block(dataSource)
                }
                
                result.fold(
                    onSuccess = { connectionHolder ->
                        notify(c) {
                            // Replaces the held list entirely; later single refreshes merge into
                            // it through withConnection.
                            currentRequest = connectionHolder as ConnectionList
                            onRefreshSingle()
                        }
                    },
                    onFailure = { error ->
                        notify(c) {
                            onResult(error.toRequestError())
                        }
                    })
            } catch (e: CancellationException) {
                notify(c) {
                    onCancel()
                }
            }
        }
    }
    
    /**
     * Suspends the background coroutine until the callback has run on the main thread, so
     * notifications arrive in the order they are issued.
     */
    private suspend fun notify(b: ActionCallback, l: ActionCallback.() -> Unit) {
        withContext(Dispatchers.Main) {
            l(b)
        }
    }
}
