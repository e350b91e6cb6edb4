/*
 * Serializable request describing a subscription channel to create, where type and userId must
 * always be given, while the option and type lists, the active flag (true) and the nullable
 * strings take their defaults when missing from decoded input.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrChannelCreate")
@Serializable
class SubscrChannelCreateRequest(
    var type: ChannelType,

    var userId: String,

    var options: kotlin.collections.List<SubscrOption> = emptyList(),

    var subscrTypes: kotlin.collections.List<SubscrType> = emptyList(),

    var active: Boolean = true,

    var address: kotlin.String? = null,

    var channelId: kotlin.String? = null,

    var language: kotlin.String? = null,

    var name: kotlin.String? = null

) : HCIServiceRequest()
