/*
 * Holds a booking-validation service result: booking data that defaults to null, plus technical
 * message strings that default to an empty list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_BookingValidation")
open class BookingValidationResult(
    val data: HCIBookingResult? = null,
    val techMsgL: List<String> = emptyList()
) : HCIServiceResult()
