/*
 * Serializable subscription-status request in which status, subscrId and userId must be given,
 * channels default to empty, optional subscription details default to null and baim to false.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under polymorphic kotlinx serialization, this serial name rather than the Kotlin class name
 * becomes the type discriminator.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrStatus")
open class HciServiceRequestSubscrStatus(
    var status: StatusCode,
    var subscrId: Int,
    var userId: String,
    var channels: List<HCISubscrChannel> = emptyList(),
    var conSubscr: SubscribedConnection? = null,
    var eventHistory: SubscrEventHistory? = null,
    var intvlSubscr: HCISubscrIntvl? = null,
    var jnySubscr: SubscrJourney? = null,
    var rssSubscr: SubscriptionRss? = null,
    var statSubscr: StatSubscr? = null,
    var baim: Boolean = false,
    var externalId: String? = null,
    var language: String? = null,
    var nPass: Int? = null,
) : HCIServiceRequest()
