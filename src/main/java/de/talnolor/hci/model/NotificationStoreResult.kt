/*
 * Serializable service result whose only payload is a list of technical messages, empty by
 * default.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

@Serializable
public class NotificationStoreResult(
	public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
