/*
 * Runs a location search for a fixed set of request parameters and passes its outcome to
 * registered listeners on the main thread. Each search is launched in GlobalScope and goes through
 * a ControlledRunner that cancels any earlier search still running. A fresh ResultForwarder then
 * reports either the locations followed by finish, a request error, or a cancellation. flush
 * cancels the pending search, and cache-mode changes go straight to the repository.
 */
package de.talnolor.data.request.location

import de.talnolor.data.Location
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationRequestService(
    private val repo: LocationRepository,
    private vararg val requestParams: TalnolorLocationRequestParams,
) : CallbackRegistry<LocationResultListener>(), CallbackRegistry.CacheModeListener {

    /**
     * Shared across calls, so a new search can cancel the one before it.
     */
    private val runner = ControlledRunner<Result<List<Location>>>()

    override fun flush() {
        runner.cancel()
    }

    override fun setCacheMode(cacheMode: CallbackRegistry.CacheMode, requestId: String) =
        repo.setCacheMode(cacheMode, requestId)

    fun searchDeprecatedInKotlin() {
        GlobalScope.launch {
            val resultForwarder = ResultForwarder()
            try {
                // When a later call or flush cancels this run, the CancellationException lands in
                // the catch below and listeners get onCancel instead of a result.
                val result = runner.cancelPreviousThenRun {
                    repo.search(*requestParams)
                }

                when (result) {
                    is Result.Success -> withContext(Dispatchers.Main) {
                        resultForwarder.onLocations(result.data)
                        resultForwarder.onFinish()
                    }
                    is Result.Failure -> withContext(Dispatchers.Main) {
                        resultForwarder.onResult(result.exception.toRequestError())
                    }
                }
            } catch (ex: CancellationException) {
                withContext(Dispatchers.Main) {
                    resultForwarder.onCancel()
                }
            }
        }
    }

    inner class ResultForwarder : Dispatcher(), LocationResultListener {
        override fun onLocations(locations: List<Location>) {
            if (isEnabled) {
                // Iterates over a copy of the callbacks, so a listener that registers or
                // unregisters during onLocations does not disturb the loop.
                callbacks.toList().forEach {
                    it.onLocations(locations)
                }
            }
        }
    }
}
