/*
 * Points to a tariff by a reference type plus optional integer fields fareSetX, fareX and ticketX.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only type is required when decoding.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffRef")
public open class HCITariffRef(
    @SerialName(value = "type")
    public var type: HCITariffRefType,
    @SerialName(value = "fareSetX")
    public var fareSetX: kotlin.Int? = null,
    @SerialName(value = "fareX")
    public var fareX: kotlin.Int? = null,
    @SerialName(value = "ticketX")
    public var ticketX: kotlin.Int? = null
)
