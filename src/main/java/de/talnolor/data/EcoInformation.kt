package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * Environmental information
 *
 * @property rating An ECO rating, or null if unknown
 * @property cO2Emission The CO2 emissions, or -1.0 if unknown
 */
@Serializable
data class EcoInformation(
    val rating: Int? = null,
    val cO2Emission: Double = -1.0
)
