/*
 * Serializable traveller profile whose two enum fields are stored privately under their serial
 * names and exposed through ValueDelegates.nullable properties tagged with keys.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class TariffTravellerProfile(
    @SerialName("age")
    var age: Int = 0,
    @SerialName("disabledType")
    private var _disabledType: HCITariffTravellerProfileDisabledType? = null, // key=IR.1
    @SerialName("redtnCard")
    var redtnCard: Int = 0,
    @SerialName("ticketType")
    private var _ticketType: TariffTravellerTicketType? = null, // key=RMV.5&RMV.6&RMV.7&RMV.8&RMV.9&RMV.10&RMV.11&RMV.12
    var type: TariffTravellerProfileType? = null
) {
    /**
     * Callers use this property rather than the private serialized field, with the key IR.1 passed
     * alongside. By contrast, type has no SerialName and is serialized under its own name.
     */
    var disabledType: HCITariffTravellerProfileDisabledType? by ValueDelegates.nullable(this::_disabledType, "IR.1")
    /**
     * Same pattern, with eight keys from RMV.5 to RMV.12.
     */
    var ticketType: TariffTravellerTicketType? by ValueDelegates.nullable(this::_ticketType, "RMV.5", "RMV.6", "RMV.7", "RMV.8", "RMV.9", "RMV.10", "RMV.11", "RMV.12")
}
