package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * HCI service: GraphGeoPos.
 */
@Serializable
@SerialName(value = "de.talnolor.hci.model.HCIServiceRequest_GraphGeoPos")
public open class HCIServiceRequestGraphGeoPos (
    public open var ring: HCIGeoRing,
    /**
     * If set, the affected polygons are requested.
     */
    @SerialName(value = "getAffPoly")
    public open var affPoly: kotlin.Boolean = false,
) : HCIServiceRequest()
