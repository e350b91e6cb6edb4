/*
 * Holds the data for one stop: its identity, its parent, level, elevation, transfer flag, shape
 * and the nets it belongs to.
 */
package net.belteria.tracking.stopInfo

import net.belteria.common.geo.Coordinate2d

data class StopInfo(
    val id                  : String,
    val name                : String,
    val parentId            : String,
    val parentName          : String,
    val omc                 : Int,
    val level               : Short,
    val elevation           : Short,
    val isTransferStation   : Boolean,
    val coord               : Coordinate2d,
    val geometry            : Geometry,
    val nets                : List<Net>) {

    /**
     * Distance is measured from geometry, not from coord, so a stop with EmptyGeometry reports
     * Double.MAX_VALUE even though coord is set.
     */
    fun distanceTo(coord: Coordinate2d) = geometry.distanceTo(coord)

    override fun toString(): String =
        "Info(id=$id, name=$name, parentId=$parentId, parentName=$parentName, omc=$omc, level=$level, " +
            "elevation=$elevation, isTransferStation=$isTransferStation, coord=$coord, geometry=$geometry, nets=$nets)"

    /**
     * Each net pairs a name with a list of integer zones.
     */
    data class Net(val name: String, val zones : List<Int>)
}
