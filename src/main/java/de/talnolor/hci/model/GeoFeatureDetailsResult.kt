/*
 * Models a geo-feature details reply; every field has a default, so any of them may be absent from
 * decoded input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails")
open class GeoFeatureDetailsResult(
    var common: CommonData? = null,
    var geoFeature: GeoFeature2? = null,
    var techMsgL: List<String> = listOf(),
) : HCIServiceResult()
