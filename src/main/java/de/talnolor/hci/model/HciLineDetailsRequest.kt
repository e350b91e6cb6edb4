/*
 * Builds a line-details query as an HCIServiceRequest subclass; every parameter has a default, and
 * lineId, pid and reslvHimMsgs stay mutable after construction.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LineDetails")
class HciLineDetailsRequest(
  public val jnyFltrL: List<JourneyFilter> = emptyList(),
  public val jnyDate: String? = null,
  public val jnyMode: JnyMode = JnyMode.OFF,
  public var lineId: String? = null,
  public var pid: String? = null,
  public var reslvHimMsgs: Boolean = false) : HCIServiceRequest()
