/*
 * Holds one layer's serializable settings; it starts disabled with no icon key.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class SettingsLayer(
    val id: String,
    val enabled: Boolean = false,
    val iconKey: String? = null
)
