/*
 * Sealed base for geometry types, decoded polymorphically within the GeoJson hierarchy.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.Serializable

@Serializable
sealed class Geometry : GeoJson()
