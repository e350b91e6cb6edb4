/*
 * Serializable usage operation record; timestamps stay plain strings and are not parsed.
 */
package de.talnolor.spf.service

import de.talnolor.booking.service.OperationState
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field defaults to null, so JSON with absent keys still decodes, and the payload accepts
 * any JSON shape.
 */
@Serializable
data class UsageOperationDto(
    val createdAt: String? = null,
    val modifiedAt: String? = null,
    val acceptedAt: String? = null,
    val failedAt: String? = null,
    val failReason: String? = null,
    val operationUid: String? = null,
    val source: String? = null,
    val operationState: OperationState? = null,
    val operation: String? = null,
    val payload: JsonElement? = null
)
