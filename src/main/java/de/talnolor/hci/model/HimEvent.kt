package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One information-manager (HIM) message sent for a subscription, as kept in its event history. */
@Serializable
@SerialName("de.talnolor.hci.model.HCISubscrEventHIM")
open class HimEvent(
    var changeId: String,
    var channelId: String,
    var channelType: ChannelType,
    var received: String,
    var himId: String? = null,
    var msg: String? = null,
    var title: String? = null,
)
