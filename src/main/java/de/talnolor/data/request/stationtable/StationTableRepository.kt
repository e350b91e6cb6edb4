package de.talnolor.data.request.stationtable

import de.talnolor.data.StopList
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.ErrorInfo.ErrorCode
import de.talnolor.data.request.RecommendationFilter
import de.talnolor.data.request.CallbackRegistry.CacheMode
import de.talnolor.utils.Result
import de.talnolor.utils.toFailure

interface StationTableRepository {

    val pager: RecommendationFilter<StationTableRequest>?
        get() = null

    suspend fun search(request: StationTableRequest, cacheMode: CacheMode = CacheMode.OFF, alternativeProfileId: String = "") : Result<StopList>

    suspend fun scrollDown(stops: StopList, request: StationTableRequest): Result<StopList> {
        if(stops.size() == 0) {
            return ErrorCode.SCROLL_NOT_POSSIBLE.toFailure()
        }
        checkSearchMode(request).toFailure<StopList>()?.let { return it }
        // The next page starts 60 seconds after the last stop's time, using arrival for an
        // arrival board and departure otherwise; e.g. 10:15 becomes 10:16. The request is changed
        // in place.
        val lastStop = stops[stops.size() - 1]
        request.date = lastStop.time.withTime(
            if (!request.departure) lastStop.stop.arrivalTime else lastStop.stop.departureTime,
        ).plusSeconds2(60)
        return search(request)
    }

    fun checkSearchMode(request: StationTableRequest?): ErrorInfo

}
