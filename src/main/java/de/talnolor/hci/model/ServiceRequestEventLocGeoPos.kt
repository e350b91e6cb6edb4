/*
 * Serializable HCIServiceRequest subclass that carries an optional geo rectangle and ring, an
 * optional date string, and a period that defaults to -1.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_EventLocGeoPos")
public open class ServiceRequestEventLocGeoPos(
    public var rect: HCIGeoRect? = null,
    public var ring: HCIGeoRing? = null,
    public var date: String? = null,
    public var period: Int = -1
) : HCIServiceRequest()
