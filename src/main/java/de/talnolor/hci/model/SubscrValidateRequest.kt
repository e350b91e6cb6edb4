/*
 * Requests validation of a subscription; neither id has a default, so decoding fails if either is
 * missing.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrValidate")
open class SubscrValidateRequest(
    var subscrId: Int,
    var userId: String,
) : HCIServiceRequest()
