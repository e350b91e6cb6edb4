package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service request for checkin location search.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_CheckInLocationSearch")
public open class HciServiceRequestCheckInLocationSearch(
    public var locFltrL: List<LocationFilter> = listOf(),
    public var rect: HCIGeoRect? = null,
    public var checkIn: Boolean = true,
    public var date: String? = null,
    public var period: Int = -1,
    public var time: String? = null,
    public var uId: String? = null,
) : HCIServiceRequest()
