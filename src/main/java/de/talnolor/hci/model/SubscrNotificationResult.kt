/*
 * Serializable service result carrying a subscription status and a list of strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The result property has no default, so input without that field fails to decode.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SubscrNotification")
public open class SubscrNotificationResult(
  public var result: HCISubscrResultStatus,
  public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
