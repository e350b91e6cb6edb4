package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Verwaltung der bereits eingecheckten Haltestellen.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInLocationStore")
public open class HCIServiceRequestCheckInLocationStore(
    public var checkIn: Boolean,
    public var lid: String,
    public var uId: String,
    public var uPos: Coordinate? = null,
    public var date: String? = null,
) : HCIServiceRequest()
