/*
 * Runs connection searches on the on-device kernel reached through HLibTalnolorKernel. A
 * ConnectionRequest is first written into the kernel's shared query options; the kernel is then
 * called repeatedly until enough connections exist, three seconds pass or the coroutine is
 * cancelled, and the kernel list is wrapped in a KernelConnectionList. Scrolling earlier or later
 * continues on that same kernel list and is checked against the companion's lastRequest, which
 * createResult updates. All kernel work passes through runWithKernel, which returns only
 * RequestException as Result.failure and rethrows every other exception. Partial reloads and
 * refreshes with new parameters are not supported.
 */
package de.talnolor.data.request.connection

import android.content.Context
import de.talnolor.data.Connection
import de.talnolor.data.ConnectionList
import de.talnolor.data.DateTimeValue
import de.talnolor.data.DataView
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import de.talnolor.data.kernel.KernelConnectionList
import de.talnolor.data.kernel.KernelConverter
import de.talnolor.data.kernel.KernelManager
import de.talnolor.data.request.CallbackRegistry
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.KernelRunner
import de.talnolor.data.request.RequestException
import de.talnolor.jni.HLibTalnolorKernel
import de.talnolor.jni.QueryOptions
import de.talnolor.utils.KernelResourceProvider
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.min

class KernelConnectionDataSource(context: Context) : ConnectionRefresher {
    private val kernelResources = KernelResourceProvider(context)

    // The most recent initial search; scroll requests must refer to it.
    companion object {
        // Lives in the companion, so every instance shares it. It is set by initial searches and
        // by scrolls, and stays null until the first result is built.
        private var lastRequest: ConnectionRequest? = null
        // loadConnections stops repeating kernel calls once the list holds this many connections.
        private const val MAX_VISIBLE_SEARCH_RESULTS = 3
        // A scroll aims for this many connections beyond the count at its start.
        private const val MIN_SCROLL_RESULTS = 2
    }

    override fun setCacheMode(mode: CallbackRegistry.CacheMode, filename: String) {
        // Not implemented.
    }

    override fun getLocationRequest(request: ConnectionRequest?): ErrorInfo {
        // Any missing condition gives REQUEST_SEARCHMODE_IMPOSSIBLE. For example, a station start
        // with an address target is refused even when the kernel is ready.
        val errorCode = if (!KernelManager.isKernelReady() || request == null ||
            request.startLocation?.type != Location.TYP_STATION || request.targetLocation?.type != Location.TYP_STATION
        ) ErrorInfo.ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE else ErrorInfo.ErrorCode.NONE
        return ErrorInfo(errorCode, null)
    }

    override suspend fun loadConnections(request: ConnectionRequest): Result<KernelConnectionList> = runWithKernel {
        applyRequestParams(request)

        // The three-second budget starts after the parameters have been applied, so that setup
        // time is not counted.
        val endTime = System.currentTimeMillis() + 3 * 1000
        // && binds tighter than ||, so non-SOT requests need isInitialized while SOT requests need
        // isAvailable.
        if (!request.isSotRequest && !HLibTalnolorKernel.isInitialized() || request.isSotRequest && !HLibTalnolorKernel.isAvailable())
            throwRequestError(HLibTalnolorKernel.getErrorCode())
        var connections = HLibTalnolorKernel.getConnectionList()
        if (connections == null || connections.count == 0)
            // This is a RequestException, so the caller receives it as a failure Result rather
            // than a thrown exception.
            throw RequestException(ErrorInfo.ErrorCode.RESPONSE_EMPTY, null)

        // Keep searching until enough results exist, the coroutine is cancelled or the time is up
        while (HLibTalnolorKernel.getConnectionList().count < MAX_VISIBLE_SEARCH_RESULTS) {
            // Cancellation or timeout ends the loop without an error, and whatever connections
            // already exist are returned.
            if (!coroutineContext.isActive || System.currentTimeMillis() >= endTime)
                break
            // Each pass calls setDebug with the search direction. A false return ends the loop
            // early.
            if (!HLibTalnolorKernel.setDebug(request.isDeparture))
                break
        }

        createResult(request)
    }

    override suspend fun reloadConnection(
        request: ConnectionRequest?,
        connection: Connection,
        index: Int,
        referenceIndex: Int,
        isInsert: Boolean,
    ): Result<Connection> = Result.failure(UnsupportedOperationException("PartialSearch not implemented."))

    override fun canRefresh(connection: Connection, index: Int, forward: Boolean): Boolean = false

    override suspend fun refreshConnection(
        connection: Connection,
        newDepartureDateTime: DateTimeValue?,
        relevantDataView: DataView?,
    ): Result<Connection> {
        // With no new parameters the same connection is returned unchanged. Any new parameter
        // yields a failure Result.
        return if (newDepartureDateTime == null && relevantDataView == null)
            Result.success(connection)
        else
            Result.failure(UnsupportedOperationException("Refresh parameters not supported."))
    }

    override suspend fun loadEarlier(prependTo: ConnectionList): Result<ConnectionList> =
        scrollRequest(prependTo, false)

    override suspend fun loadLater(appendTo: ConnectionList): Result<ConnectionList> =
        scrollRequest(appendTo, true)

    private fun getErrorFromCode(code: Int): ErrorInfo {
        val errorCode: ErrorInfo.ErrorCode = when (code) {
            0 -> ErrorInfo.ErrorCode.NONE
            else -> try {
                // The kernel code is mapped to the enum constant of the same number, so 9360
                // becomes H_9360. A negative code such as -5 can never name a constant and always
                // falls through to UNKNOWN.
                ErrorInfo.ErrorCode.valueOf("H_$code")
            } catch (ignored: IllegalArgumentException) {
                ErrorInfo.ErrorCode.UNKNOWN
            }
        }
        // Only UNKNOWN carries the raw code as text, so it is not lost.
        return ErrorInfo(errorCode, if (errorCode == ErrorInfo.ErrorCode.UNKNOWN) code.toString() else null)
    }

    private fun createResult(request: ConnectionRequest): KernelConnectionList {
        val result = KernelConnectionList(request, kernelResources)
        // Recording the request here lets later scroll requests be checked against it.
        lastRequest = request
        return result
    }

    private fun applyRequestParams(request: ConnectionRequest) {
        // A request without a date temporarily gets a default one, which is removed again at the end.
        val defaultDeparture = if (request.date == null) {
            // The finally block below clears the date again, even when a check throws.
            request.date = DateTimeValue()
            true
        } else false
        try {

        val queryOpts = HLibTalnolorKernel.getQueryOptions()
        // Reset runs before any setting, so the writes below start from the reset state and not
        // from the previous request.
        queryOpts.reset()

        applyProductFilter(request)

        setLocationForKernel(1, request.targetLocation)
        // Vias are applied in order up to the first null one. With via 0 set, via 1 null and via 2
        // set, only via 0 is used.
        for (i in 0 until request.viaCount) {
            if (request.getViaLocation(i) != null)
                setIntermediateLocation(request.getViaLocation(i), request.getViaDuration(i), i)
            else
                break
        }
        // SOT requests use change stations from the request's journey instead of the start
        // location.
        if (request.isSotRequest)
            applyChangeStations(request)
        else
            setLocationForKernel(0, request.startLocation)

        if (request.isOptionTrue("bicycleCarriage")) {
            queryOpts.setOptionValue(0, 3, true)
            // set the bicycle carriage option for each via location as well
            for (i in 0 until request.viaCount) {
                // The same getLimit(2) cap as in setIntermediateLocation applies. Flags go to
                // indices 1 onward, leaving index 0 for the value set above.
                if (i >= QueryOptions.getLimit(2) || request.getViaLocation(i) == null)
                    break
                queryOpts.setOptionValue(i + 1, 3, true)
            }
        }
        queryOpts.setBoolOption(0, request.isOptionTrue("lowCost"))

        val date = KernelConverter.readDate(request.date)
        val hasDate = queryOpts.acceptsDate(date)
        // The converted native date is released before its result is checked, so it is freed even
        // on rejection.
        date.release()
        if (!hasDate)
            throw RequestException(ErrorInfo.ErrorCode.H_9360, null)
        val time = KernelConverter.readTime(request.date)
        val hasTime = queryOpts.acceptsTime(time)
        time.release()
        if (!hasTime)
            throw RequestException(ErrorInfo.ErrorCode.REQUEST_INVALID, null)

        // A non-null value that is not an Int throws ClassCastException here, which runWithKernel
        // rethrows instead of returning as a failure.
        val minChangeTime = request.getOptionValue("minChangeTime") as Int?
        val changeTimeSet = minChangeTime == null || queryOpts.disableOption(minChangeTime)
        if (!changeTimeSet)
            ErrorInfo.ErrorCode.NONE // just continue

        // directConnection forces zero changes and overrides any maxChangeCount.
        val maxChanges = if (request.isOptionTrue("directConnection")) 0 else request.getOptionValue("maxChangeCount") as Int?
        val limitChangesSet = maxChanges == null || queryOpts.isOptionEnabled(maxChanges)
        if (!limitChangesSet)
            throw RequestException(ErrorInfo.ErrorCode.REQUEST_INVALID, null)

        // 0 is passed for departure searches and 1 for arrival searches.
        queryOpts.isSupported(if (request.isDeparture) 0 else 1)
        } finally {
        if (defaultDeparture)
            request.date = null
        }
    }

    private suspend fun <T : Any> runWithKernel(block: suspend () -> T): Result<T> {
        val result = runCatching {
            KernelRunner.run { block() }
        }
        result.exceptionOrNull()?.let {
            // Cancellation is rethrown so the coroutine stops instead of receiving a failure
            // Result.
            if (it is CancellationException) throw it
        }
        result.exceptionOrNull()
            ?.takeIf { it !is RequestException }
            ?.let { throw it }
        return result
    }

    /**
     * A null lastRequest accepts any target. A mismatch throws IllegalStateException, which
     * runWithKernel rethrows rather than wrapping.
     */
    private suspend fun scrollRequest(target: ConnectionList, forwards: Boolean): Result<KernelConnectionList> = runWithKernel {
                if (lastRequest != null && lastRequest != target.request)
                    throw IllegalStateException("Scroll request does not match most recent initial search.")

                val startCount = HLibTalnolorKernel.getConnectionList().count
                // For example, five connections already present gives a target of seven.
                val desiredTotalCount = startCount + MIN_SCROLL_RESULTS

                val endTime = System.currentTimeMillis() + 3 * 1000
                // Only this first call's failure is an error. A false return inside the loop just
                // stops scrolling.
                if (!HLibTalnolorKernel.setDebug(forwards))
                    throwRequestError(HLibTalnolorKernel.getErrorCode())

                // Keep scrolling until enough results exist, the coroutine is cancelled or the time is up
                while (HLibTalnolorKernel.getConnectionList().count < desiredTotalCount) {
                    if (!coroutineContext.isActive || System.currentTimeMillis() >= endTime)
                        break
                    if (!HLibTalnolorKernel.setDebug(forwards))
                        break
                }

                createResult(target.request)
            }

    private fun addConnectionLocation(stop: Stop2, index: Int, actualArrivalTime: DateTimeValue): Boolean {
        val queryOpts = HLibTalnolorKernel.getQueryOptions()

        var added = false
        if (stop.location.type == Location.TYP_STATION) {
            val stopLocation = KernelConverter.findOfflineLocation(stop.location)
            if (stopLocation != null) {
                // The arrival time is placed on the given date's day. A stop 30 minutes away with
                // a location priority of 5 gets the value 35.
                val minutesLeft = actualArrivalTime.withTime(stop.arrivalTime).minutesFromNow().toInt()
                queryOpts.setLocationRange(
                    0, stopLocation,
                    minutesLeft + QueryOptions.getLocationPriority(stopLocation), index
                )
                stopLocation.release()
                added = true
            }
        }
        if (!added) {
            // This runs for non-station stops and for stations with no offline match. False is
            // returned, so the caller reuses the index.
            queryOpts.hasOption(0, index)
        }

        return added
    }

    private fun applyChangeStations(request: ConnectionRequest) {
        // If any of these values is missing the method returns early and no change stations are
        // set. The start location is also left unset, because the SOT branch skips it.
        val baseJourney = request.journey ?: return
        val latestArrivalTime = request.endDate ?: return
        val stops = baseJourney.stops ?: return
        val depDate = stops.depDate ?: return

        var i = 0
        for (stop in stops as List<Stop2>) {
            // Negative arrival times are skipped, for example -1.
            if (stop.arrivalTime < 0)
                continue

            val actualArrivalTime = depDate.withTime(stop.arrivalTime)
            // i advances only when a stop was added, so the used indices stay contiguous.
            if (actualArrivalTime.isAfterNow() && addConnectionLocation(stop, i, latestArrivalTime))
                i++
            if (i >= QueryOptions.getLimit(0))
                break
        }
    }

    /**
     * The callers pass 0 for the start and 1 for the target. A location that is not a station, or
     * has no offline match, falls back to hasOption(type, 0).
     */
    private  fun setLocationForKernel(type: Int, loc: Location?) {
        val queryOpts = HLibTalnolorKernel.getQueryOptions()

        val stopLocation = if (loc != null && loc.type == Location.TYP_STATION)
            KernelConverter.findOfflineLocation(loc)
        else
            null

        if (stopLocation != null) {
            queryOpts.matchesLocation(type, stopLocation)
            stopLocation.release()
        } else {
            queryOpts.hasOption(type, 0)
        }
    }

    private fun applyProductFilter(request: ConnectionRequest) {
        val queryOpts = HLibTalnolorKernel.getQueryOptions()

        val productsString = request.products
        val limit = QueryOptions.getDefaultLimit()
        if (productsString != "") {
            // Character i enables product i only if it is '1'. With limit 10 and "101", indices 0
            // to 2 get true, false, true. A null products string throws at the !! operator.
            for (i in 0..min(limit, productsString!!.length - 1)) {
                queryOpts.setPriority(0, i, productsString[i] == '1')
            }
        } else {
            // The range is inclusive, so limit + 1 indices are enabled.
            for (i in 0..limit) {
                queryOpts.setPriority(0, i, true)
            }
        }
    }

    private fun setIntermediateLocation(loc: Location?, minutesFromStart: Int, index: Int) {
        val queryOpts = HLibTalnolorKernel.getQueryOptions()

        val visIndex = QueryOptions.getLimit(2)
        val stopLocation = if (loc != null && loc.type == Location.TYP_STATION) {
            // A station via at or beyond the cap returns without touching the options.
            if (index < visIndex) KernelConverter.findOfflineLocation(loc) else return
        } else
            null

        if (stopLocation != null) {
            queryOpts.setLocationRange(2, stopLocation, minutesFromStart, index)
            stopLocation.release()
        } else {
            // Every via slot from the cap down to 0 inclusive gets hasOption, not only this index.
            for (i in visIndex downTo 0)
                queryOpts.hasOption(2, i)
        }
    }

    /**
     * The Nothing return type lets callers treat the call as ending their flow.
     */
    private  fun throwRequestError(code: Int): Nothing {
        throw RequestException(getErrorFromCode(code))
    }
}
