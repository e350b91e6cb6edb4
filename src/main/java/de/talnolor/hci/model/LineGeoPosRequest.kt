/*
 * Serializable line geo-position request, an HCIServiceRequest subtype whose fields all have
 * defaults, so no-argument construction works.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name serves as the class discriminator in polymorphic encoding; period and zoom are
 * non-null Ints that default to -1.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LineGeoPos")
public open class LineGeoPosRequest(
    public var jnyFltrL: List<JourneyFilter> = emptyList(),
    public var locFltrL: List<LocationFilter> = emptyList(),
    public var rect: HCIGeoRect? = null,
    public var ring: HCIGeoRing? = null,
    public var date: String? = null,
    public var period: Int = -1,
    public var time: String? = null,
    public var zoom: Int = -1
) : HCIServiceRequest()
