/*
 * Models a push subscription over a time window: the ConnectionRequest's date is the window start
 * and period is its length in minutes, and the endpoint names come from its locations. Each setter
 * moves one edge, keeps the other edge's time of day and clamps the length between the given
 * limits.
 */
package de.talnolor.data

import de.talnolor.data.request.connection.ConnectionRequest

data class IntervalPushAbo @JvmOverloads constructor(
    override var reqParams: ConnectionRequest,
    override val baimCtxRecon: String? = null
) : PushAbo(), BaimAware {
    override var id = ""

    override fun createCopy(): PushAbo {
        return copyInto(
            IntervalPushAbo(
                ConnectionRequest(reqParams),
                baimCtxRecon
            )
        )
    }

    val aboDate: DateTimeValue?
        get() = reqParams.date

    override val destinationLocationName: String
        get() = reqParams.targetLocation.name

    fun getIntervalBegin(): DateTimeValue {
        // Throws when the request has no date, as do the end getter and both setters.
        return reqParams.date!!
    }

    fun getIntervalEnd(): DateTimeValue {
        return DateTimeValue(reqParams.date!!).plusMinutes2(reqParams.period)
    }

    override val startLocationName: String
        get() = reqParams.startLocation.name

    fun setRequestParams(reqParams: ConnectionRequest) {
        reqParams.mode = ConnectionRequest.RequestMode.INTERVAL_PUSH
        this.reqParams = reqParams
    }

    // Moves the begin while keeping the end's time of day; the period is clamped to [minMinutes, maxMinutes]
    fun setIntervalBegin(begin: DateTimeValue, maxMinutes: Int, minMinutes: Int) {
        // Computed before date is overwritten, since the old end is what is kept.
        val end = DateTimeValue(reqParams.date!!).plusMinutes2(reqParams.period)
        reqParams.date = begin
        end.setField(1, begin.getField(1))
        end.setField(2, begin.getField(2))
        end.setField(5, begin.getField(5))

        // Example: 08:00 plus 90 minutes ends at 09:30; a new begin of 10:00 pushes the end to
        // 09:30 the next day, 1410 minutes, which is then clamped to maxMinutes.
        if (end.isBefore(begin)) {
            end.plusHours2(24)
        }
        if (end.minutesSince(begin) > maxMinutes) {
            reqParams.period = maxMinutes
        } else if (end.minutesSince(begin) < minMinutes) {
            reqParams.period = minMinutes
        } else {
            reqParams.period = end.minutesSince(begin).toInt()
        }
    }

    // Moves the end while keeping the begin's time of day; the period is clamped to [minMinutes, maxMinutes]
    fun setIntervalEnd(end: DateTimeValue, maxMinutes: Int, minMinutes: Int) {
        val begin = DateTimeValue(reqParams.date!!)
        begin.setField(1, end.getField(1))
        begin.setField(2, end.getField(2))
        begin.setField(5, end.getField(5))

        if (end.isBefore(begin)) {
            begin.plusHours2(-24)
        }
        if (end.minutesSince(begin) > maxMinutes) {
            reqParams.period = maxMinutes
        } else if (end.minutesSince(begin) < minMinutes) {
            reqParams.period = minMinutes
        } else {
            reqParams.period = end.minutesSince(begin).toInt()
        }

        // Begin is rederived from end and the clamped period, so clamping shifts the begin, not
        // the chosen end.
        reqParams.date = DateTimeValue(end).plusMinutes2(-reqParams.period)
    }
}
