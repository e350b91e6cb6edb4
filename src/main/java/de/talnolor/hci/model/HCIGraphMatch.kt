/*
 * Serializable match result holding a coordinate, an integer distance and an optional polyline
 * group.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCIGraphMatch(
    public val matchPt: HCICoord,
    public val dist: Int,
    public val affPolyGrp: PolylineGroup? = null,
)
