/*
 * Searches for locations over a network client and returns them as a Result. search first checks
 * the client's online state, then runs each parameter set in order through singleSearch.
 * singleSearch either hands off to geoFeatureSearch or picks a request builder from the
 * parameters, sends the request on the IO dispatcher and parses the reply. Network failures are
 * printed and returned as Result.Failure, while any other caught exception is thrown on to the
 * caller. Every request goes through the single hciClient, whose cache mode setCacheMode changes.
 */
package de.talnolor.data.request.location

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.ErrorInfo.ErrorCode
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.isNetworkError
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow
import de.talnolor.utils.hafRunCatching
import de.talnolor.utils.toFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciLocationRepository(private val appContext: Context) : LocationRepository {
    private val hciClient: TalnolorNetworkClient = TalnolorNetworkClient(appContext)

    /**
     * This is computed on every read, so it reflects connectivity at the moment of the call:
     * DEVICE_OFFLINE when the client reports offline, NONE otherwise.
     */
    val state: ErrorInfo
        get() = ErrorInfo(if (hciClient.isOnline()) ErrorCode.NONE else ErrorCode.DEVICE_OFFLINE, null)

    private suspend fun geoFeatureSearch(params: TalnolorLocationRequestParams): Result<List<Location>> {
        val serviceHandler = HciFactory.createGeoFeatureHandler(appContext)
        val request = serviceHandler.requestLocatingGeoPos(params)
        val locationsResult = withContext(Dispatchers.IO) {
            hafRunCatching {
                serviceHandler.getParser().getLocations(hciClient.sendRequest(request))
            }
        }
        // Network errors are only logged, anything else is rethrown
        (locationsResult as? Result.Failure)?.exception?.let {
            if (it.isNetworkError()) {
                it.printStackTrace()
            } else {
                throw it
            }
        }

        return locationsResult
    }

    private suspend fun singleSearch(params: TalnolorLocationRequestParams): Result<List<Location>> {
        if (params.isUseGeoFeatureRequest) {
            return geoFeatureSearch(params)
        }

        val serviceHandler = HciFactory.createLocationHandler(appContext)
        var useMasts = params.isUseMasts
        // Branch order decides the request. An xModeObjectQuery takes precedence over everything
        // else. Next, locatingType 0 without a region gives a match or text search, then a region
        // search, and geo locating otherwise. For example, locatingType 0 with isUseRegion true
        // falls through to createLocatingRequest.
        val request = when {
            params.xModeObjectQuery != null ->
                serviceHandler.queryLocations(params)!!

            params.locatingType == 0
                    && !params.isUseRegion -> {
                // Masts are switched off for this branch whatever params.isUseMasts says, and this
                // flag is what reaches parseLocations below.
                useMasts = false
                // A set location selects a match request, which is the case when search re-runs a
                // single refinable result.
                if (params.location != null)
                    serviceHandler.createLocationMatchRequest(
                        params
                    )
                else
                    serviceHandler.createLocationSearchRequest(
                        params,
                        false,
                        true
                    )
            }

            params.isUseRegion ->
                serviceHandler.createLocatingRequest(
                    params
                )

            else ->
                serviceHandler.createGeoLocatingRequest(
                    params
                )
        }
        val locationsResult = withContext(Dispatchers.IO) {
            hafRunCatching {
                serviceHandler.getParser().parseLocations(hciClient.sendRequest(request), useMasts)
            }
        }
        // Network errors are only logged, anything else is rethrown
        (locationsResult as? Result.Failure)?.exception?.let {
            if (it.isNetworkError()) {
                it.printStackTrace()
            } else {
                throw it
            }
        }

        return locationsResult
    }

    override suspend fun search(vararg params: TalnolorLocationRequestParams): Result<List<Location>> {
        // If the state converts to a failure, it is returned before any request is sent.
        state.toFailure<List<Location>>()?.let { return it }

        val combinedLocations = arrayListOf<Location>()

        for (requestParams in params) {
            var searchResult = singleSearch(requestParams)
            // The first failure ends the whole search, and locations already collected from
            // earlier parameter sets are discarded.
            if (searchResult is Result.Failure) {
                return searchResult
            }

            // A single result that still needs refinement is searched again with that location
            if (searchResult.getOrThrow().size == 1 && searchResult.getOrThrow().first()
                    .isToRefine
            ) {
                // The refinement sets location on a new params object built from requestParams,
                // rather than on the caller's object.
                val fuzzyParams = TalnolorLocationRequestParams(requestParams)
                fuzzyParams.location = searchResult.getOrThrow().first()

                searchResult = singleSearch(fuzzyParams)
                if (searchResult is Result.Failure) {
                    return searchResult
                }
            }
            // Results are appended in parameter order, and duplicates across parameter sets are
            // kept.
            combinedLocations.addAll(searchResult.getOrThrow())
        }

        return Result.Success(combinedLocations)
    }

    /**
     * This only forwards to the interface's default implementation.
     */
    override fun searchBlocking(vararg params: TalnolorLocationRequestParams): List<Location> =
        super.searchBlocking(*params)

    /**
     * The mode applies to the shared client, so it affects every later request made by this
     * repository.
     */
    override fun setCacheMode(mode: CallbackRegistry.CacheMode, filename: String) =
        hciClient.setCacheMode(mode, filename)
}
