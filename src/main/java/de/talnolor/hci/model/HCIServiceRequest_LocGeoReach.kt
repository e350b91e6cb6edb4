/*
 * Holds the serializable parameters of a request built around one required location: filter lists,
 * date and time, change and duration limits, and transport mode, all defaulted except the
 * location. Two values live in serialized backing fields and are reached through ValueDelegates
 * accessors.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class HCIServiceRequest_LocGeoReach(
    public var loc: HCILocation,
) : HCIServiceRequest() {
    public var gisFltrL: List<HCIGisFilter> = emptyList()
    public var jnyFltrL: List<JourneyFilter> = emptyList()

    /**
     * The JSON key stays bookingRestriction, while the underscore name keeps it apart from the
     * delegated public property below.
     */
    @SerialName("bookingRestriction")
    internal var _bookingRestriction: Boolean = false

    public var date: String? = null

    public var filterEndWalks: Boolean = false

    public var frwd: Boolean = true

    public var getMapLayer: Boolean = false

    public var inInterval: Boolean = true

    public var maxChg: Int = 1

    public var maxDur: Int = 60

    public var mode: TransportType2 = TransportType2.PT

    @SerialName("officeGeoUnit")
    private var _officeGeoUnit: String? = null

    public var period: Int = 0

    public var step: Int? = null

    public var time: String? = null

    // Only available from version HAPAG.1 on; backed by the serialized field above
    public var bookingRestriction: Boolean by ValueDelegates.withDefault(false, ::_bookingRestriction, "HAPAG.1")

    /**
     * Reads and writes _officeGeoUnit with the same HAPAG.1 tag as bookingRestriction.
     */
    public var officeGeoUnit: String? by ValueDelegates.nullable(::_officeGeoUnit, "HAPAG.1")
}
