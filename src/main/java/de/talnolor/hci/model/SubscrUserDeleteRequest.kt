/*
 * Serializable request to delete a subscription user, naming the user only by the required userId
 * string.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserDelete")
open class SubscrUserDeleteRequest(
    var userId: String
) : HCIServiceRequest()
