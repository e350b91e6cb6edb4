/*
 * Sealed root that lets kotlinx.serialization pick each GeoJSON subclass by its serial name.
 */
package de.talnolor.haconmap.api.geojson

import kotlinx.serialization.Serializable

@Serializable
sealed class GeoJson
