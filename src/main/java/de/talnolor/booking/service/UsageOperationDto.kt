/*
 * Serializable record of one usage operation holding string timestamps, its state, a failure
 * reason and a free-form JSON payload.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property defaults to null, so decoding accepts input where any field is absent.
 */
@Serializable
data class UsageOperationDto(
    val createdAt: String?=null,
    val modifiedAt: String?=null,
    val acceptedAt: String?=null,
    val failedAt: String?=null,
    val failReason: String?=null,
    val operationUid: String?=null,
    val source: String?=null,
    val operationState: OperationState?=null,
    val operation: String? = null,
    val payload: JsonObject?=null
) {
}
