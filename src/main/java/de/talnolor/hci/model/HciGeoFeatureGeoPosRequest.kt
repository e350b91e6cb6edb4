/*
 * Holds the settings of a geo-feature request by position as a serializable subtype of
 * HCIServiceRequest; every field is optional, and the location filter list defaults to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses the serial name below as the type discriminator when this request is
 * serialized polymorphically as an HCIServiceRequest.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos")
public class HciGeoFeatureGeoPosRequest(
    public var geoSelect: HciGeoSelection? = null,
    public var locFltrL: List<LocationFilter> = listOf(),
    public var typeSelect: GeoFeatureTypeSelection? = null,
    public var validity: HCIGeoFeatureValiditySelection? = null,
    public var maxResults: kotlin.Int? = null,
    public var provider: String? = null,
    public var query: String? = null,
    public var zoom: kotlin.Int? = null,
) : HCIServiceRequest()
