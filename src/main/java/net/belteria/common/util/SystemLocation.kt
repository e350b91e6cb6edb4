/*
 * Immutable value for one location fix; only coordinate and accuracy must be given, and the other
 * fields have defaults.
 */
package net.belteria.common.util

import net.belteria.common.geo.Coordinate

data class SystemLocation(
    val coordinate: Coordinate,
    val accuracy: Double,
    val altitude: Double? = null,
    val level: Int? = null,
    val speed: Double? = null,
    val course: Double? = null,
    val timeStamp: DateTime = DateTime(),
    val isMockLocation: Boolean = false
)
