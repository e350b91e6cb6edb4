/*
 * Builds a share-trip request as an HCIServiceRequest subclass; ctxRecon and modes must be given,
 * while mail, sms and captchaToken default to null.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ShareTrip")
class HciShareTripRequest(
  public val ctxRecon: String,
  public val mail: HciShareMail? = null,
  public val modes: List<HCIShareMode>,
  public val sms: ShareSms? = null,
  public val captchaToken: String? = null) : HCIServiceRequest()
