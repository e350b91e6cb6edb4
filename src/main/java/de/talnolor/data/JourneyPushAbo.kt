/*
 * Push subscription bound to a single Journey2, carrying the journey's id, endpoint locations and
 * departure and arrival times as separately set fields. createCopy builds a new instance on the
 * same journey and passes it to copyInto, which copies those five fields before the base PushAbo
 * copy runs. The start and destination names and the start date come from these fields. The
 * weekday bitfield, description and timetable period all read operationDays, so they are null when
 * the journey lacks stops or an operation-days entry.
 */
package de.talnolor.data

/**
 * Represents a subscription for push notifications of updates related to journeys.
 */
data class JourneyPushAbo(var journey: Journey2) : PushAbo(), OperationDays {

    var journeyId: String? = null

    var journeyDepartureLocation: Location? = null

    var journeyArrivalLocation: Location? = null

    var journeyDepartureTime: DateTimeValue? = null

    var journeyArrivalTime: DateTimeValue? = null

    override var id: String = ""

    override fun copyInto(other: PushAbo): PushAbo {
        // A target of another PushAbo type skips this block but still gets the base copy.
        val journeyAbo = other as? JourneyPushAbo
        journeyAbo?.apply {
            journeyId = this@JourneyPushAbo.journeyId
            journeyDepartureLocation = this@JourneyPushAbo.journeyDepartureLocation
            journeyArrivalLocation = this@JourneyPushAbo.journeyArrivalLocation
            journeyDepartureTime = this@JourneyPushAbo.journeyDepartureTime
            journeyArrivalTime = this@JourneyPushAbo.journeyArrivalTime
        }
        return super.copyInto(other)
    }

    override fun createCopy(): PushAbo {
        return copyInto(JourneyPushAbo(journey))
    }

    override val startLocationName: String?
        get() = journeyDepartureLocation?.name

    override val destinationLocationName: String?
        get() = journeyArrivalLocation?.name

    override fun getAboStartDate(): DateTimeValue? {
        return journeyDepartureTime
    }

    override fun getSelectableWeekdaysBitfield(): String? {
        return operationDays?.bitfield
    }

    override fun getCountAtWeekdays(): IntArray? {
        return super<OperationDays>.getCountAtWeekdays()
    }

    override fun getOperationDaysText(): String? {
        return operationDays?.description
    }

    override fun getTimetableBegin(): DateTimeValue? {
        return operationDays?.periodBegin
    }

    override fun getTimetableEnd(): DateTimeValue? {
        return operationDays?.periodEnd
    }

    val operationDays: OperationDays2?
        get() = journey.stops?.operationDays?.firstOrNull()?.item

}
