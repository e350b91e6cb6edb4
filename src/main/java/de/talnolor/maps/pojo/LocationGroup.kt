package de.talnolor.maps.pojo

/**
 * A group of location layers whose locations come from one source: a URL or an alternative
 * provider. Decoded through LocationGroupSerializer, which resolves entries that only name the id
 * of a common group.
 */
data class LocationGroup(
    val url: String? = null,
    var locationLayer: List<LocationLayer> = emptyList(),
    val id: String,
    val useGeoFeatureRequest: Boolean = false,
    val alternativeProvider: String? = null
)
