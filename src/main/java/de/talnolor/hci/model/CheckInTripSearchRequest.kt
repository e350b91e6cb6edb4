/*
 * Serializable HCI service request holding a required check-in flag, optional date, time and uId,
 * and a period defaulting to -1.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInTripSearch")
open class CheckInTripSearchRequest(
    var checkIn: Boolean,
    var date: String? = null,
    var period: Int = -1,
    var time: String? = null,
    var uId: String? = null
) : HCIServiceRequest()
