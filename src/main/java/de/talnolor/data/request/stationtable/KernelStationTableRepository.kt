/*
 * Answers station-table searches from the offline kernel: search fills the kernel's shared
 * station-board request from a StationTableRequest, then wraps the kernel's result in a
 * KernelStationBoard. Filling sets the stop, an optional destination, cancelled and local-train
 * flags, product filters and a time window, and it must finish before the result is read. Native
 * location, date and time handles are released once they have been handed to the request.
 */
package de.talnolor.data.request.stationtable

import android.content.Context
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Location
import de.talnolor.data.StopList
import de.talnolor.data.kernel.KernelConverter
import de.talnolor.data.kernel.KernelManager
import de.talnolor.data.kernel.KernelStationBoard
import de.talnolor.data.kernel.useDate
import de.talnolor.data.kernel.useTime
import de.talnolor.data.kernel.useTrainHandle
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.ErrorInfo.ErrorCode
import de.talnolor.data.request.KernelRunner
import de.talnolor.data.request.CallbackRegistry.CacheMode
import de.talnolor.jni.HLibKernelStationBoard
import de.talnolor.jni.HLibStationBoardRequest
import de.talnolor.jni.HLibTrainHandle
import de.talnolor.jni.QueryOptions
import de.talnolor.utils.KernelResourceProvider
import de.talnolor.utils.Result
import de.talnolor.utils.toFailure

class KernelStationTableRepository(context: Context) : StationTableRepository {

    private val resourceProvider = KernelResourceProvider(context)

    override suspend fun search(request: StationTableRequest, cacheMode: CacheMode, alternativeProfileId: String): Result<StopList> =
        KernelRunner.run {
            // tryFillRequest runs first, so the request is filled even when no board is available;
            // a failed fill or a missing board both give UNKNOWN.
            if (request.tryFillRequest() && HLibKernelStationBoard.isAvailable()) {
                val stationBoard = KernelStationBoard(request, HLibKernelStationBoard.getResult(), resourceProvider)
                    .takeIf { it.size() > 0 }
                stationBoard?.let { Result.Success(it) } ?: ErrorCode.RESPONSE_EMPTY.toFailure()
            } else {
                ErrorCode.UNKNOWN.toFailure()
            }
        }

    override fun checkSearchMode(request: StationTableRequest?) = ErrorInfo(
        when {
            // This mode is allowed only when the kernel is ready and the start location has type
            // 1; a null request is rejected.
            KernelManager.isKernelReady() && request?.startLocation?.type == 1 -> ErrorCode.NONE
            else -> ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
        },
        null
    )

    private fun StationTableRequest.startDateTime() =
        if (isDeparture) startDate else endDate

    private fun StationTableRequest.endDateTime() =
        if (isDeparture) endDate else startDate

    private fun StationTableRequest.tryFillRequest(): Boolean {
        val offlineRequest = HLibKernelStationBoard.getRequest()
        // If the start location has no offline match, filling stops here and search fails.
        KernelConverter.findOfflineLocation(startLocation)?.let { stop ->
            offlineRequest.setStop(stop)
            stop.release()
        } ?: return false

        offlineRequest.setIncludeLocalTrains(false)
        // Only the last possible destination is used, and local trains are included only when that
        // destination is found offline.
        if (possibleDestinations.isNotEmpty()) {
            val destination = KernelConverter.findOfflineLocation(possibleDestinations.last())
            offlineRequest.addLocation(destination?.also {
                offlineRequest.setIncludeLocalTrains(true)
            })
            destination?.release()
        }

        offlineRequest.setIncludeCancelled(isDeparture)


        // reset filter
        val maxAttributes = QueryOptions.getDefaultLimit()
        // Every filter index up to the limit, inclusive, is cleared before the products are
        // applied.
        for (i in 0..maxAttributes) {
            offlineRequest.setFilter(i, false)
        }

        val filterProducts = productsString
        // An empty product string enables every index; otherwise, for example, "101" enables
        // indices 0 and 2 and leaves 1 off.
        if (filterProducts.isEmpty()) {
            for (i in 0..maxAttributes) {
                offlineRequest.setFilter(i, true)
            }
        } else {
            // one character per product, '1' enables it
            for (i in filterProducts.indices) {
                offlineRequest.setFilter(i, filterProducts[i] == '1')
            }
        }

        applyDateTime(offlineRequest)
        return true
    }

    private fun StationTableRequest.applyDateTime(offlineRequest: HLibStationBoardRequest) {
        val window: Int
        val filter = if (journey != null) {
            // journey
            val fn = startDateTime()
            journeyData?.let {
                HLibTrainHandle(KernelConverter.toHLibString(it)).useTrainHandle { th ->
                    KernelConverter.readDate(fn).useDate { d ->
                        KernelConverter.readTime(fn).useTime { t ->
                            offlineRequest.addTrain(th, d, t)
                        }
                    }
                }
            }
            // Falls back to the other bound, then to a new DateTimeValue, when no start time is
            // set.
            val start = fn ?: endDateTime() ?: DateTimeValue()
            // For an arrival board the start is shifted back by the same 120 minutes as the
            // window, so a requested 10:00 covers 08:00 to 10:00.
            if (!isDeparture) {
                start.plusMinutes2(-120)
            }
            window = 120
            start
        } else {
            // almost a whole day
            window = 1439
            // The 1439-minute window, one minute short of a full day, starts at the request date
            // or at a new DateTimeValue.
            date ?: DateTimeValue()
        }

        val time = KernelConverter.readTime(filter)
        val date = KernelConverter.readDate(filter)

        offlineRequest.setIncludeRealtime(true)
        offlineRequest.setTimeWindow(date, time, window)

        // The handles are released only after setTimeWindow has used them.
        date.release()
        time.release()
    }
}
