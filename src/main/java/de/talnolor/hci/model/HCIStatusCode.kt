package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Status of a tariff answer: OK, not available (NA), switched off (OFF), or RELOAD when the client
 * has to ask again after an interaction.
 */
@Serializable
enum class HCIStatusCode {
    OK,
    NA,
    OFF,
    RELOAD
}
