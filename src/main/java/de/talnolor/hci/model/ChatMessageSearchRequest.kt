/*
 * Holds chat message search criteria (filters, area, date, time, period and user ids) as a
 * serializable HCIServiceRequest subtype.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the type name written for this subtype when it is encoded polymorphically.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ChatMessageSearch")
open class ChatMessageSearchRequest(
    var jnyFltrL: List<JourneyFilter> = emptyList(),
    var locFltrL: List<LocationFilter> = emptyList(),
    var rect: HCIGeoRect? = null,
    var date: String? = null,
    var period: Int = -1,
    var rcvRole: ReceiverRole = ReceiverRole.U,
    var rcvUId: String? = null,
    var time: String? = null,
    var uId: String? = null
) : HCIServiceRequest()
