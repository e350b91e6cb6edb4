/*
 * Serializable enum with two constants, LARGE and ECO, encoded by name.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
enum class Feature {
    LARGE, ECO
}
