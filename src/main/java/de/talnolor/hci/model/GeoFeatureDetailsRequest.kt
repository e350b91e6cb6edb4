/*
 * Serializable service request that names a geographic feature by id, with an optional zoom level.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the serial type name, which differs from the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_GeoFeatureDetails")
open class GeoFeatureDetailsRequest(var id: String, var zoom: Int? = null) : HCIServiceRequest()
