/*
 * Describes a subscription-details request; subscrId and userId are required when decoding, and
 * the rest are optional.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * channelType falls back to UNDEF when absent.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrDetails")
public open class SubscriptionDetails(
    public var subscrId: Int,
    public var userId: String,
    public var channelId: String? = null,
    public var channelType: ChannelType = ChannelType.UNDEF,
    public var eventsFrom: String? = null,
) : HCIServiceRequest() {
}
