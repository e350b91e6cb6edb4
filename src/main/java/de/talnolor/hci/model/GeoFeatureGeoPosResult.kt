/*
 * Serializable service result with optional common info plus lists of geo features and strings
 * that default to empty when absent.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos")
public open class GeoFeatureGeoPosResult(
  public var common: CommonInfo? = null,
  public var geoFeatures: List<GeoFeature2> = listOf(),
  public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
