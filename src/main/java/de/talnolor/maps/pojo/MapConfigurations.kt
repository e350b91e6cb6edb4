/*
 * Wraps nullable map entries; a missing list decodes as empty.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MapConfigurations(
    val map: List<Map?> = listOf<Map?>()
)
