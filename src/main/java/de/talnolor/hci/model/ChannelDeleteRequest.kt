/*
 * Service request for channel deletion; both the channel ID and the user ID are required strings
 * with no defaults.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete")
open class ChannelDeleteRequest(
    val channelId: String,
    val userId: String
) : HCIServiceRequest()
