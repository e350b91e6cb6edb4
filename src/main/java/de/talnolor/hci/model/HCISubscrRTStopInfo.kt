/*
 * Carries realtime arrival and departure data for one stop on a route, decoded by
 * kotlinx.serialization from short JSON keys such as arrDT and platformCh.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When keys are absent, delays and routeIndex decode as 0 and flags as false, so a missing delay
 * reads like an explicit zero.
 */
@Serializable
class HCISubscrRTStopInfo(
    var loc: HCILocation,
    @SerialName("arrDT")
    var arrivalDateTime: String? = null,
    @SerialName("arrDelay")
    var arrivalDelay: Int = 0,
    @SerialName("at")
    var arrivalAtStop: Boolean = false,
    @SerialName("depDT")
    var departureDateTime: String? = null,
    @SerialName("depDelay")
    var departureDelay: Int = 0,
    var past: Boolean = false,
    var platform: String? = null,
    @SerialName("platformCh")
    var platformChange: String? = null,
    @SerialName("routeIdx")
    var routeIndex: Int = 0,
)
