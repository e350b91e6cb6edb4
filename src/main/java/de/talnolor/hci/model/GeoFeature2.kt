package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Geo feature, serialized as HCIGeoFeature.
 * === Attributes
 * * id : xsd:string : mandatory : identifier of the object
 * * externalID : xsd:string : optional : external identifier of the object
 * * title : xsd:string : optional : title of the object
 * * subType : xsd:string : optional : subtype of the object
 * * type : GeoFeatureType : mandatory : type of the object
 * * staleTime : xsd:string : optional : stale time of the geographic data
 * * icoX : xsd:integer : optional : index of an icon
 * * provider : HCIProvider : optional : provider of the object
 * * validityList : ValidityPeriod : optional : list of validity periods
 * * points : HCICoord : optional : list of coordinates
 * * lines : HCIPolyline : optional : list of polylines
 * * geoDataXL : xsd:integer : optional : list of geo object indices
 * * msgL : HciMessage : optional : list of messages
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoFeature")
open class GeoFeature2(
    var id : String,
    var type : GeoFeatureType,
    var geoDataXL : kotlin.collections.List<Int> = emptyList(),
    var lines : kotlin.collections.List<HCIPolyline> = emptyList(),
    var msgL : kotlin.collections.List<HciMessage> = emptyList(),
    var points : kotlin.collections.List<HCICoord> = emptyList(),
    var provider : HCIProvider? = null,
    var validityList : kotlin.collections.List<ValidityPeriod> = emptyList(),
    var externalID : String? = null,
    var icoX : Int? = null,
    var staleTime : String? = null,
    var subType : String? = null,
    var title : String? = null,
)
