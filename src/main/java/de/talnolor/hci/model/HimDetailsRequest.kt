/*
 * Describes a serializable request body, with serial name HCIServiceRequest_HimDetails, that
 * carries an input string, optional date and time bounds, and flags sent under the keys
 * getPolyLine and getTrains. The date and time values live in private or internal backing
 * properties that carry the wire names. The public properties of the same names are transient and
 * send every read and write through ValueDelegates.nullable.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_HimDetails")
public class HimDetailsRequest (
    public var input: String,
    @SerialName("date")
    private var _date: String? = null,
    @SerialName("endDate")
    internal var _endDate: String? = null,
    @SerialName("endTime")
    internal var _endTime: String? = null,
    @SerialName("getPolyLine")
    public var polyLine: Boolean = false,
    @SerialName("getTrains")
    public var trains: Boolean = false,
    public var polyLineRes: Int = 0,
    @SerialName("time")
    private var _time: String? = null
): HCIServiceRequest() {
    

    @Transient
    public var date: String? by ValueDelegates.nullable(
        this::_date,
        "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2"
    )

    @Transient
    public var endDate: String? by ValueDelegates.nullable(
        this::_endDate,
        "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2"
    )

    @Transient
    public var endTime: String? by ValueDelegates.nullable(
        this::_endTime,
        "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2"
    )

    @Transient
    public var time: String? by ValueDelegates.nullable(
        this::_time,
        "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2"
    )
}
