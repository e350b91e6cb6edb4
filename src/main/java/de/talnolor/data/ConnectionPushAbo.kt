/*
 * Models a push subscription bound to one concrete Connection. Endpoint names, operation-day text,
 * weekday bitfield and timetable period are read live from that connection, while the start date
 * comes from the stored ConnectionRequest.
 */
package de.talnolor.data

import de.talnolor.data.request.connection.ConnectionRequest

/**
 * The generated equals, hashCode and copy cover only connection, reqParams and baimCtxRecon, not
 * the properties declared in the body.
 */
data class ConnectionPushAbo @JvmOverloads constructor(
    var connection: Connection,
    override var reqParams: ConnectionRequest,
    override val baimCtxRecon: String? = null
) : PushAbo(), BaimAware, OperationDays {
    var isNavigationAbo = false
    override var id = ""
    /**
     * Both checksums are captured once here, so reassigning connection later does not refresh
     * them.
     */
    var checksum: String? = connection.checksum
    var checksumAnyDay: String? = connection.checksumAnyDay

    override fun createCopy(): PushAbo {
        // isNavigationAbo is set by hand because it is not a constructor parameter; copyInto then
        // receives the new instance.
        return copyInto(
            ConnectionPushAbo(
                connection,
                ConnectionRequest(reqParams),
                baimCtxRecon
            ).apply { isNavigationAbo = this@ConnectionPushAbo.isNavigationAbo }
        )
    }

    override fun getAboStartDate(): DateTimeValue? = reqParams.date

    override val destinationLocationName: String
        get() = connection.destination.location.name

    override fun getOperationDaysText(): String? {
        // Yields null when the connection has no operation days, as do the two timetable getters
        // below.
        val operationDays = connection.operationDays
        return operationDays?.description
    }

    override fun getSelectableWeekdaysBitfield(): String? {
        val operationDays = connection.operationDays
        return operationDays?.bitfield
    }

    override val startLocationName: String
        get() = connection.origin.location.name

    override fun getTimetableBegin(): DateTimeValue? {
        val operationDays = connection.operationDays
        return operationDays?.periodBegin
    }

    override fun getTimetableEnd(): DateTimeValue? {
        val operationDays = connection.operationDays
        return operationDays?.periodEnd
    }
}
