/*
 * Defines a serializable service result whose only own field, techMsgL, defaults to an empty list.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInJourneyStore")
public open class CheckInJourneyStoreResult(
public var techMsgL: List<String> = emptyList(),
) : HCIServiceResult()
