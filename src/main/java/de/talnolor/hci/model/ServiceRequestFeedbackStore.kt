/*
 * Request subtype of HCIServiceRequest, serialized under its own name and carrying a required
 * HCIFeedback.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_FeedbackStore")
open class ServiceRequestFeedbackStore(
		var feedback: HCIFeedback,
) : HCIServiceRequest()
