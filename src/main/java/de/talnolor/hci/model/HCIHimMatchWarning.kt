package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * An absent key and an explicit 0 decode alike for every Int field.
 */
@Serializable
class HCIHimMatchWarning(

	/**
	 * The message code.
	 */
	var code: Int = 0,

	/**
	 * A context code
	 */
	var ctx: String? = null,

	/**
	 * The index of the message.
	 */
	var idx: Int = 0,

	/**
	 * The time-stamp(unix time) of the issue date of the message.
	 */
	var puic: Int = 0

)
