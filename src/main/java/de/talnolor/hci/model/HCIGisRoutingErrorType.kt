/*
 * Serializable status with exactly two values, NO_RESULT and OK, for GIS routing outcomes.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
enum class HCIGisRoutingErrorType {
    NO_RESULT,
    OK
}
