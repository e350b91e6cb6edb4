/*
 * Serializable error record; every field defaults to null, so decoding accepts JSON missing any of
 * them.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class Error(
    val errorUid: String? = null,
    val errorCode: String? = null,
    val ref: String? = null,
    val data: JsonObject? = null,
)
