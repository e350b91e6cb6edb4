/*
 * Serializable result holding optional booking data and a list of technical message strings, which
 * decode as null and empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName

@SerialName("de.talnolor.hci.model.HCIServiceResult_BookingData")
@kotlinx.serialization.Serializable
class BookingDataResult(
    var data: BookingData? = null,

    var techMsgL: kotlin.collections.List<kotlin.String> = emptyList()

) : HCIServiceResult()
