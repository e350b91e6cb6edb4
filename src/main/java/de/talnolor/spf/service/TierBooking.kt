package de.talnolor.spf.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The state of a TIER rental in its usage: the vehicle's number, its battery and its kind.
 */
@Serializable
@SerialName("tier")
data class TierBooking(
    override val provider: GeoLocation = GeoLocation(),
    override val id: String = "",
    override val owner: GeoLocation = GeoLocation(),
    override val name: String = "",
    val scooterNo: Int? = null,
    val batteryPercent: Int? = null,
    val eventDto: VehicleKind? = null,
) : Entitlement2() {
    /** The kind of vehicle, e.g. "BIKE" or "SCOOTER". */
    @Serializable
    data class VehicleKind(val label: String? = null)
}
