/*
 * Defines a serializable HCIServiceRequest subtype holding filters, a geo rectangle, a date/time
 * window and polyline options, with every property defaulted.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without SerialName keep their Kotlin names as JSON keys; defaults like duration -1,
 * maxNum 100 and prio 100 are left out of the output unless encodeDefaults is enabled.
 */
@Serializable @SerialName(value = "de.talnolor.hci.model.HCIServiceRequest_HimGeoPos") open class ServiceRequestHimGeoPos (
    @SerialName(value = "himFltrL") var himFltrList: List<HCIHimFilter> = emptyList(),
    @SerialName(value = "rect") var rect: HCIGeoRect? = null,
    @SerialName(value = "dateB") var dateBegin: String? = null,
    @SerialName(value = "dateE") var dateEnd: String? = null,
    @SerialName(value = "dur") var duration: Int = -1,
    @SerialName(value = "getPolyLine") var polyLineEnabled: Boolean = false,
    var maxNum: Int = 100,
    var onlyHimId: Boolean = false,
    var polyLineRes: Int = 0,
    var prio: Int = 100,
    @SerialName(value = "timeB") var timeBegin: String? = null,
    @SerialName(value = "timeE") var timeEnd: String? = null
) : HCIServiceRequest() {
}
