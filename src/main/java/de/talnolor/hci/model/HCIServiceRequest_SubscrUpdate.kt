/*
 * Serializable request body for updating a subscription, extending HCIServiceRequest; the optional
 * subscription kinds default to null and the lists to empty.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only subscrId and userId lack defaults, so decoding fails without them; passCount maps to the
 * key nPass.
 */
@Serializable
class HCIServiceRequest_SubscrUpdate (

    var subscrId: Int,

    var userId: String,

    var channels: List<HCISubscrChannel> = listOf(),

    var conSubscr: SubscribedConnection? = null,

    var intvlSubscr: HCISubscrIntvl? = null,

    var jnySubscr: SubscrJourney? = null,

    var rssSubscr: SubscriptionRss? = null,

    var statSubscr: StatSubscr? = null,

    var tagL: List<String> = listOf(),

    var baim: Boolean = false,

    var externalId: String? = null,

    var getDetails: Boolean = false,

    var language: String? = null,

    @SerialName("nPass")
    var passCount: Int? = null,

    var name: String? = null,

    var status: StatusCode = StatusCode.NONE

) : HCIServiceRequest()
