/*
 * Describes a request to create a subscription for a user, combining optional connection,
 * interval, journey, RSS or stat parts with channels, tags and flags; short JSON keys map to the
 * properties via SerialName.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userId has no default value, so it is the one property that decoded JSON must supply.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrCreate")
open class SubscrCreateRequest(
    var userId: String,
    var channels: List<HCISubscrChannel> = listOf(),
    @SerialName("conSubscr")
    var connSubscr: SubscribedConnection? = null,
    @SerialName("intvlSubscr")
    var intervalSubscr: HCISubscrIntvl? = null,
    @SerialName("jnySubscr")
    var journeySubscr: SubscrJourney? = null,
    /**
     * RSS subscription
     */
    var rssSubscr: SubscriptionRss? = null,
    var statSubscr: StatSubscr? = null,
    /**
     * List of tags
     */
    @SerialName("tagL")
    var tags: List<String> = listOf(),
    var baim: Boolean = false,
    var externalId: String? = null,
    /**
     * Get details if true
     */
    @SerialName("getDetails")
    var fetchDetails: Boolean = false,
    /**
     * Language
     */
    var language: String? = null,
    var nPass: Int? = null,
    var name: String? = null,
) : HCIServiceRequest()
