package de.talnolor.spf.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The state of a Nextbike rental in its usage: the bike's number, the lock's text (its code), the
 * price so far and whether the ride may be ended now.
 */
@Serializable
@SerialName("nextbike")
data class Booking(
    override val provider: GeoLocation = GeoLocation(),
    override val id: String = "",
    override val owner: GeoLocation = GeoLocation(),
    override val name: String = "",
    val reservationCode: String? = null,
    val statusText: String? = null,
    val price: String? = null,
    val endable: Boolean? = null,
) : Entitlement2()
