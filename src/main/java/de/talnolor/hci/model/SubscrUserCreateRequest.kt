/*
 * Describes the body of a request that creates a subscription user, as a kotlinx.serialization
 * class under HCIServiceRequest. All fields are public mutable Java fields with defaults, so
 * callers can build an empty instance and fill it in. The Kotlin property detailsRequested is
 * written under the JSON key "getDetails".
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name identifies this subtype when it is encoded polymorphically as HCIServiceRequest.
 * Fields still at their defaults are left out of the JSON unless the Json instance sets
 * encodeDefaults.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate")
open class SubscrUserCreateRequest public constructor(

    /**
     * Possible channels list
     */
    @JvmField
    @SerialName("availableChannels")
    public var availableChannels: List<HCISubscrChannel> = emptyList(),

    /**
     * Requested channel list
     */
    @JvmField
    @SerialName("channels")
    public var channels: List<HCISubscrChannel> = emptyList(),

    /**
     * Hysteresis
     */
    @JvmField
    @SerialName("hysteresis")
    public var hysteresis: HCISubscrHysteresisCon? = null,

    /**
     * Get details of the created subscription
     */
    @JvmField
    @SerialName("getDetails")
    public var detailsRequested: Boolean = false,

    /**
     * Language code for server replies
     */
    @JvmField
    @SerialName("language")
    public var language: String? = null,

    /**
     * Pause begin
     */
    @JvmField
    @SerialName("pauseBegin")
    public var pauseBegin: String? = null,

    /**
     * Pause end
     */
    @JvmField
    @SerialName("pauseEnd")
    public var pauseEnd: String? = null,

    /**
     * User Id
     */
    @JvmField
    @SerialName("userId")
    public var userId: String? = null
) : HCIServiceRequest()
