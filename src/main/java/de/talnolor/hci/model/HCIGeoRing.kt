/*
 * Serializable ring around a center coordinate; minDist defaults to zero, so Java callers get a
 * two-argument constructor.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
open class HCIGeoRing @JvmOverloads constructor(
    val cCrd: Coordinate,
    var maxDist: Int,
    var minDist: Int = 0
)
