package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Neither field has a default; both must be present to decode.
 */
@Serializable
open class HCISubscrResultId(
	/**
	 * *- lastPush: last push result (AdpStampTime/HCITime)
	 */
	var lastPush: String,

	/**
	 * *- subscrId: subscription request-id
	 *
	 */
	var subscrId: Int,

)
