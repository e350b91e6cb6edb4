/*
 * Serializable request updating a subscription user: userId is required, and every other field
 * defaults to an empty list, null or false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class SerialName sets the polymorphic type tag, and withDetails travels under the key
 * getDetails.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserUpdate")
class SubscrUserUpdateRequest(

    var userId: String,

    var availableChannels: List<HCISubscrChannel> = emptyList(),

    var channels: List<HCISubscrChannel> = emptyList(),

    var hysteresis: HCISubscrHysteresisCon? = null,

    @SerialName("getDetails")
    var withDetails: Boolean = false,

    var language: String? = null,

    var pauseBegin: String? = null,

    var pauseEnd: String? = null

) : HCIServiceRequest()
