/*
 * Serializable result of deleting a subscription user, holding a status, the user id and technical
 * messages.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * result and userId have no defaults, so decoding fails when either is missing.
 */
@Serializable
public class SubscrUserDeleteResult(
	public var result: HCISubscrResultStatus,
	public var userId: String,
	public var techMsgL: List<String> = listOf()
) : HCIServiceResult()
