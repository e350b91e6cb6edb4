package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param channel the channel to update [optional]
 * @param userId String id of the user
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrChannelUpdate")
public open class HCIServiceRequestSubscrChannelUpdate (

    public var userId: String,

    public var channel: HCISubscrChannel? = null

) : HCIServiceRequest()
