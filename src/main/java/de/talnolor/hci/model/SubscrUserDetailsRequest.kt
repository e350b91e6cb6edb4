/*
 * Serializable SubscrUserDetails request whose single field, userId, has no default and must
 * always be supplied.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserDetails")
class SubscrUserDetailsRequest(
    var userId: String

) : HCIServiceRequest()
