/*
 * Distance helpers for projected points: great-circle meters via back-projection, and squared
 * distance and dot product in plane units.
 */
package net.belteria.common.geo

fun greatCircleDistance(a: Coordinate2d, b: Coordinate2d): Double =
    a.toCoordinate().distanceTo(b.toCoordinate())

fun squaredDistance(a: Coordinate2d, b: Coordinate2d): Double {
    val x = b.x - a.x
    val y = b.y - a.y

    return x * x + y * y
}

fun dot(a: Coordinate2d, b: Coordinate2d): Double = a.x * b.x + a.y * b.y
