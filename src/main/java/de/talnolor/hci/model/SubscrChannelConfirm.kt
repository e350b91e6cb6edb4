/*
 * Serializable subscription channel confirmation request; channelId, confirmationToken and userId
 * have no defaults, so decoding fails if any is missing.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrChannelConfirm")
class SubscrChannelConfirm(
    var channelId: String,
    @SerialName("confirmationToken")
    var confirmationToken: String,
    var userId: String,
) : HCIServiceRequest()
