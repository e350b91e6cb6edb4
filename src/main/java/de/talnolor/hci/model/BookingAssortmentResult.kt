/*
 * Serializable booking assortment result with an optional HCIBookingResult and a list of technical
 * message strings, both defaulted when absent from decoded input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_BookingAssortment")
class BookingAssortmentResult(
    var data: HCIBookingResult? = null,
    @SerialName("techMsgL")
    var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
