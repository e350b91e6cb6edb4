/*
 * A longitude-first pair of named doubles that GeoPointArraySerializer fills from a position
 * array.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.Serializable

@Serializable
data class GeoPointSurrogate(val longitude: Double, val latitude: Double)
