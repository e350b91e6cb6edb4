/*
 * Serializable enum; kotlinx encodes each constant by its name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
enum class HCIReservationRecommendation {
    B,
    F,
    N,
    S,
    U,
}
