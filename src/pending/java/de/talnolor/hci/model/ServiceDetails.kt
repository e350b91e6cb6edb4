package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Details of one push subscription as the subscription results return them: the subscription of
 * whichever kind it is, and its event history.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrDetails")
open class ServiceDetails(
    var conSubscr: SubscribedConnection? = null,
    var intvlSubscr: HCISubscrIntvl? = null,
    var jnySubscr: SubscrJourney? = null,
    var rssSubscr: SubscriptionRss? = null,
    var statSubscr: StatSubscr? = null,
    var eventHistory: SubscrEventHistory? = null,
)
