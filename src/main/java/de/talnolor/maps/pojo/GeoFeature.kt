/*
 * Feature record with a required id, a nullable query and optional provider, filter and type,
 * encoded by a custom serializer.
 */
package de.talnolor.maps.pojo

import de.talnolor.data.GeoFeatureType

import kotlinx.serialization.Serializable

@Serializable(with = GeoFeatureSerializer::class)
data class GeoFeature(
    val id: String,
    val query: String?,
    val provider: String? = null,
    val locationFilter: String? = null,
    val type: GeoFeatureType? = null
)
