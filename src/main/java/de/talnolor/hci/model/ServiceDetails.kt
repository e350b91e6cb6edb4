package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Details of one push subscription as the subscription results return them: its id, name and
 * status, its channels, the subscription of whichever kind it is, and its event history.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrDetails")
open class ServiceDetails(
    @SerialName("subscrId")
    var id: Int = 0,
    var name: String? = null,
    @SerialName("status")
    var statusCode: StatusCode = StatusCode.NONE,
    var channels: List<HCISubscrChannel> = emptyList(),
    @SerialName("conSubscr")
    var connection: SubscribedConnection? = null,
    @SerialName("intvlSubscr")
    var interval: HCISubscrIntvl? = null,
    @SerialName("jnySubscr")
    var journey: SubscrJourney? = null,
    @SerialName("rssSubscr")
    var rss: SubscriptionRss? = null,
    @SerialName("statSubscr")
    var statistics: StatSubscr? = null,
    @SerialName("eventHistory")
    var history: SubscrEventHistory? = null,
    @SerialName("baim")
    var isBaimEnabled: Boolean = false,
) {
    /** The subscription's id, as the search results key it. */
    val key get() = id

    /** The subscription's name, as the search results show it. */
    val description get() = name
}
