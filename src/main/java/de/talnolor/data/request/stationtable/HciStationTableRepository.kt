/*
 * Runs a station-table search against the online HCI service. search sets the cache mode and stops
 * early when checkSearchMode reports an error. It then converts any attached journey and, on the
 * IO dispatcher, builds the HCI request, executes it, checks for a service error and parses the
 * stop list. It can also refresh the request's locations from history and fill a missing start
 * location from the first result. Network errors come back as a Failure; any other failure is
 * rethrown to the caller.
 */
package de.talnolor.data.request.stationtable

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.StopList
import de.talnolor.data.hci.findError
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.data.request.CallbackRegistry.CacheMode
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.ErrorInfo.ErrorCode
import de.talnolor.data.request.RequestException
import de.talnolor.data.request.journey.JourneyConverter
import de.talnolor.net.hci.TalnolorNetworkClient
import de.talnolor.net.hci.HciFactory
import de.talnolor.net.hci.NetworkErrors
import de.talnolor.utils.Result
import de.talnolor.utils.hafRunCatching
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciStationTableRepository(private val context: Context) : StationTableRepository {

    companion object {

        /**
         * If true, the locations of a request with a start location are updated from the history
         * after the search.
         */
        private val historyUpdateInSearch =
            MainConfig.getInstance().getBoolean("HISTORY_UPDATE_IN_SEARCH", false)

        fun isHistoryUpdateEnabled() = historyUpdateInSearch
    }

    private val hciService = TalnolorNetworkClient(context)

    override suspend fun search(request: StationTableRequest, cacheMode: CacheMode, label: String): Result<StopList> {
        // The cache mode is set on the shared client before every search, including searches that
        // then fail the offline check.
        cacheMode.let { hciService.setCacheMode(it, label) }

        // When the device is offline, the DEVICE_OFFLINE info becomes the returned failure, so no
        // request is sent.
        checkSearchMode(request).toFailure<StopList>()?.let { return it }

        runCatching { fixJourney(request) }.onFailure {
            // A journey conversion error becomes a request error, with ONLINE_MATCH_FAILED used
            // when no more specific code applies.
            it.toRequestError(fallbackErrorCode = ErrorCode.ONLINE_MATCH_FAILED).toFailure<StopList>()?.let { failure -> return failure }
        }

        return withContext(Dispatchers.IO) {
            val handler = HciFactory.createStationTableHandler(context)
            hafRunCatching {
                val hciRequest = handler.createStationTableRequest(request, request.date)
                val hciResult = hciService.execute(hciRequest)
                // The error code of the first service result is passed to findError. Any error
                // found is thrown as a RequestException, which ends the block before parsing.
                hciResult.findError(hciResult.svcResL.firstOrNull()?.errorCode)?.let { throw RequestException(it) }

                // Runs only when the config flag is on and the request has a start location. A
                // null result from HistoryUpdate leaves the locations unchanged.
                if (isHistoryUpdateEnabled() && request.startLocation != null) {
                    val requestParams = handler.extractRequestParams(hciResult)
                    val updated = HistoryUpdate.applyRevitalizedStationTableRequestParams(requestParams, request)
                    updated?.let { request.setLocations(it.locations) }
                }

                val result = handler.parser.parse(hciResult, request)
                if ((request.startLocation == null || request.startLocation.type == 99) && result.size() > 0) {
                    // take the start location from the first result
                    request.startLocation = result[0].stop.location
                }
                result
            }.also { result ->
                (result as? Result.Failure)?.exception?.let {
                    if (!NetworkErrors.isNetworkError(it)) {
                        throw it
                    }
                    it.printStackTrace()
                }
            }
        }
    }

    override fun checkSearchMode(request: StationTableRequest?): ErrorInfo {
        // Ignores the request and depends only on the client's connectivity.
        val errorCode = when (hciService.isOnline()) {
            true -> ErrorInfo.ErrorCode.NONE
            false -> ErrorInfo.ErrorCode.DEVICE_OFFLINE
        }

        return ErrorInfo(errorCode, null)
    }

    private suspend fun fixJourney(request: StationTableRequest) {
        request.journey?.let { journey ->
            // A journey that already comes from the server is returned unchanged by convert.
            request.journey = JourneyConverter(context, journey, false).convert(true).getOrThrow()
        }
    }
}
