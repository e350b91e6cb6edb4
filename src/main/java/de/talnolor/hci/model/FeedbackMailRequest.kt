/*
 * Serializable feedback-mail request, an HCIServiceRequest subtype; only sendAddr is required, and
 * the other fields default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_FeedbackMail")
public open class FeedbackMailRequest(
    public var sendAddr: String,
    public var captchaToken: String? = null,
    public var mailText: String? = null,
    public var sendName: String? = null
) : HCIServiceRequest()
