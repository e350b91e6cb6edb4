/*
 * Pairs a WalkCircle with the GeoPoint it is centred on.
 */
package de.talnolor.maps.manager

import de.talnolor.data.GeoPoint
import de.talnolor.maps.pojo.WalkCircle

data class MapWalkCircle(val circle: WalkCircle, val center: GeoPoint)
