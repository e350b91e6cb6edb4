package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName is the type name written on the wire when sent as an
 * HCIServiceRequest, so renaming the Kotlin class is harmless but changing it is not. Empty lists,
 * nulls, period -1 and role U are the defaults; unless the format encodes defaults, fields left at
 * them are omitted.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_NotificationSearch")
open class NotificationSearchRequest public constructor(

    /**
     * Filter values for journeys
     */
    @JvmField
    @SerialName("jnyFltrL")
    public var jnyFltrL: List<JourneyFilter> = emptyList(),

    /**
     * Filter values for locations
     */
    @JvmField
    @SerialName("locFltrL")
    public var locFltrL: List<LocationFilter> = emptyList(),

    /**
     * Filter values for geo position
     */
    @JvmField
    @SerialName("rect")
    public var rect: HCIGeoRect? = null,

    /**
     * Date which should be paired to the "time" element
     */
    @JvmField
    @SerialName("date")
    public var date: String? = null,

    /**
     * Defines the events
     */
    @JvmField
    @SerialName("event")
    public var event: String? = null,

    /**
     * Period in which to take the events of the subscriptions into account, -1 by default
     */
    @JvmField
    @SerialName("period")
    public var period: Int = -1,

    /**
     * Role of requesting client, default is U
     */
    @JvmField
    @SerialName("rcvRole")
    public var rcvRole: ReceiverRole = ReceiverRole.U,

    /**
     * Defines the receiver id for the related subscriptions.
     */
    @JvmField
    @SerialName("rcvUId")
    public var rcvUId: String? = null,

    /**
     * Time of the day for the sub events
     */
    @JvmField
    @SerialName("time")
    public var time: String? = null,

    /**
     * User ID
     */
    @JvmField
    @SerialName("uId")
    public var uId: String? = null
) : HCIServiceRequest()
