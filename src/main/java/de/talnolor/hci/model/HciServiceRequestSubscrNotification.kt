/*
 * Serializable request for a subscription notification that extends HCIServiceRequest with a
 * status, user ID, channel list, several nullable subscription objects and optional metadata; the
 * @SerialName value is the name kotlinx.serialization uses for this type.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrNotification")
public open class HciServiceRequestSubscrNotification() : HCIServiceRequest() {
    /**
     * Neither lateinit property has a default, so reading status or userId before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    public lateinit var status: StatusCode
    public lateinit var userId: String

    public var channels: List<HCISubscrChannel> = listOf()

    public var conSubscr: SubscribedConnection? = null
    public var eventHistory: SubscrEventHistory? = null
    public var intvlSubscr: HCISubscrIntvl? = null
    public var jnySubscr: SubscrJourney? = null
    public var rssSubscr: SubscriptionRss? = null
    public var statSubscr: StatSubscr? = null

    public var tagL: List<String> = listOf()

    public var baim: Boolean = false
    public var externalId: String? = null
    public var language: String? = null
    public var nPass: Int? = null
    public var name: String? = null
    public var subscrId: Int? = null
}
