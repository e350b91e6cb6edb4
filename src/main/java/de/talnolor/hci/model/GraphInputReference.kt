/*
 * Holds a serializable graph input reference made of two locations, a date, a time, a jid and a
 * graph method. The values live in private constructor fields, and the serial names such as arrLoc
 * and depLoc are set on those fields. Each public property reads and writes its private field
 * through a delegate from ValueDelegates, and every delegate gets the same four "SMARTVMS" labels.
 * The method field starts as JOURNEY_COURSE, and the same value is also passed to
 * ValueDelegates.withDefault. The other fields are nullable and start as null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Graph input reference data */
@Serializable
@SerialName("de.talnolor.hci.model.HCIStructGraphInputReference")
public open class GraphInputReference(
    /** Arrival location */
    @SerialName("arrLoc")
    private var _arrLoc: HCILocation? = null,
    /** Departure location */
    @SerialName("depLoc")
    private var _depLoc: HCILocation? = null,
    /** Date */
    @SerialName("date")
    private var _date: String? = null,
    @SerialName("jid")
    private var _jid: String? = null,
    /** Graph method */
    @SerialName("method")
    private var _method: HCIStructGraphMethod =
        HCIStructGraphMethod.JOURNEY_COURSE,
    /** Time */
    @SerialName("time")
    private var _time: String? = null,
) {
    /** Arrival location */
    public var arrLoc: HCILocation? by
        ValueDelegates.nullable(
            this::_arrLoc,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    /** Departure location */
    public var depLoc: HCILocation? by
        ValueDelegates.nullable(
            this::_depLoc,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    /** Date */
    public var date: String? by
        ValueDelegates.nullable(
            this::_date,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    /**
     * This property gets its value through ValueDelegates.nullable, which is bound to the private
     * _jid field. It passes the same four labels as the other nullable properties. The value is
     * read from and written to the serial key "jid".
     */
    public var jid: String? by
        ValueDelegates.nullable(
            this::_jid,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    /** Graph method */
    public var method: HCIStructGraphMethod by
        ValueDelegates.withDefault(
            HCIStructGraphMethod.JOURNEY_COURSE,
            this::_method,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
    /** Time */
    public var time: String? by
        ValueDelegates.nullable(
            this::_time,
            "SMARTVMS.1",
            "SMARTVMS.2",
            "SMARTVMS.3",
            "SMARTVMS.4",
        )
}
