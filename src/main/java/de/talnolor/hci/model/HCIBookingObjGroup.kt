/*
 * Maps short wire keys to readable properties of a bookable-object group for
 * kotlinx.serialization; groups nest through subGroups to form a tree of objects, vehicles and
 * prices.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property has a default, so keys missing from the input decode as empty lists, null or
 * false.
 */
@Serializable
open class HCIBookingObjGroup(
    @SerialName("BOGL") var subGroups: List<HCIBookingObjGroup> = emptyList(),
    @SerialName("BOL") var objects: List<HCIBookingObj> = emptyList(),
    @SerialName("BVL") var variants: List<BookingVehicle> = emptyList(),
    @SerialName("DESCR") var descriptions: List<String> = emptyList(),
    @SerialName("PRC") var price: HCIShareProduct? = null,
    @SerialName("ALT") var alternative: Boolean = false,
    @SerialName("COMB") var combinable: Boolean = false,
    @SerialName("OPT") var optional: Boolean = false,
    @SerialName("P") var pointer: String? = null,
    @SerialName("SEQ") var sequential: Boolean = false,
    @SerialName("trfCtx") var trfContext: String? = null,
    var type: String? = null
)
