/*
 * Declares a location search whose suspending call returns a Result, with a blocking variant for
 * callers outside coroutines, and receives cache-mode changes as a CacheModeListener.
 */
package de.talnolor.data.request.location

import de.talnolor.data.Location
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow
import de.talnolor.utils.runBlockingCatchingInterruption

interface LocationRepository : CallbackRegistry.CacheModeListener {
    suspend fun search(vararg requestParams: TalnolorLocationRequestParams): Result<List<Location>>
    /**
     * Runs the suspending search inside runBlockingCatchingInterruption, then unwraps the outcome
     * with getOrThrow.
     */
    fun searchBlocking(vararg requestParams: TalnolorLocationRequestParams): List<Location> =
        runBlockingCatchingInterruption { search(*requestParams) }.getOrThrow()
}
