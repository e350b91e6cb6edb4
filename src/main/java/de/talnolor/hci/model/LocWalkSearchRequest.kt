/*
 * Serializable HCIServiceRequest subtype carrying a jnyFltrL list of JourneyFilter entries, empty
 * by default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded under the fixed serial name given below, not the class name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocWalkSearch")
public open class LocWalkSearchRequest(
  public var jnyFltrL: List<JourneyFilter> = emptyList(),
) : HCIServiceRequest()
