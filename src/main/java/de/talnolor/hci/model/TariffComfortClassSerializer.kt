/*
 * Defines two comfort classes, serialized by constant name under a fixed, qualified serial name.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Enumeration of comfort classes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffComfortClass")
enum class TariffComfortClass {
    FIRST,
    SECOND
}
