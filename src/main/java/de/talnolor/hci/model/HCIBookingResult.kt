/*
 * Holds a booking response decoded by kotlinx.serialization; every field is optional, with errCode
 * falling back to 0 and the rest to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class HCIBookingResult(
    @SerialName("BOG") public var booking: HCIBookingObjGroup? = null,
    public var common: HCIFareCommon? = null,
    @SerialName("FV") public var fv: String? = null,
    @SerialName("errCode") public var errorCode: Int = 0,
    @SerialName("errMsg") public var errorMessage: String? = null,
)
