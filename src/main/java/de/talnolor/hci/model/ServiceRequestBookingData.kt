/*
 * Defines a serializable HCIServiceRequest subtype carrying a required request id plus optional
 * context id, date, time and param strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName is the type name used when this subtype is serialized
 * polymorphically.
 */
@Serializable @SerialName(value = "de.talnolor.hci.model.HCIServiceRequest_BookingData") open class ServiceRequestBookingData (
    @SerialName(value = "rid") var requestId: String,
    @SerialName(value = "cid") var contextId: String? = null,
    var newDate: String? = null,
    var newTime: String? = null,
    var param: String? = null
) : HCIServiceRequest() {
}
