/*
 * Serializable holder for a single date string.
 */
package de.talnolor.hci.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails when the input has no date, since date has no default.
 */
@Serializable
open class HCISubscrBadServiceDay(
	/**
	 * *- date format YYYYMMDD
	 */
	var date: String,

)
