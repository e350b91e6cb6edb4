package de.talnolor.data.request.stationtable

import android.content.Context
import de.talnolor.data.StationTable
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestJob
import de.talnolor.location.request.StationTableRequestActions
import de.talnolor.utils.getOrThrow
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.runBlocking

/**
 * A search of a station table service through a station table repository: the service's params
 * become a station table request, the board the repository finds becomes the service's result,
 * and the service's listeners are told on the main thread.
 */
open class StationTableSearchJob(
    private val service: StationTableRequestService,
    private val repository: StationTableRepository,
    scrollDown: Boolean,
    private val offline: Boolean,
) : RequestJob<StationTable>() {

    private val callback = service.StationTableRequestCallback(scrollDown)

    override fun doRequest(): StationTable {
        val params = service.requestParams
        val stops = runBlocking { repository.search(StationTableRequestActions.toRequest(params)) }.getOrThrow()
        return StopListStationTable(params, stops, offline)
    }

    override fun onResult(result: StationTable) {
        // The result is stored before the size check, so an empty board still replaces the old one.
        service.result = result
        if (result.size() == 0) {
            callback.onError(RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null))
        } else {
            callback.onRequestComplete()
        }
    }

    override fun onError(error: Exception) {
        callback.onError(toRequestError(error.toRequestError()))
    }

    override fun onCancel() {
        callback.onCancel()
    }
}

/** The search of the online service: the HCI server's station board. */
class HciStationTableSearchJob(service: StationTableRequestService, context: Context, scrollDown: Boolean) :
    StationTableSearchJob(service, HciStationTableRepository(context), scrollDown, false)

internal fun toRequestError(info: ErrorInfo): RequestError {
    val code = RequestError.ErrorCode.values().firstOrNull { it.name == info.errorCode.name }
        ?: RequestError.ErrorCode.UNKNOWN
    return RequestError(code, info.details, info.message?.toString())
}
