/*
 * Serializable request whose address and channel type are both required at construction.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class HCIServiceRequest_SubscrChannelSendDetails(
    public var address: String,
    public var channelType: ChannelType,
) : HCIServiceRequest()
