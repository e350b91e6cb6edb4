/*
 * Defines a serializable subscription delete request. subscrId and userId have no defaults, so
 * both are required to construct or decode it.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrDelete")
public open class SubscrDeleteRequest(
public var subscrId: Int,
public var userId: String,
) : HCIServiceRequest()
