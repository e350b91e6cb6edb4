/*
 * Serializable response with one required operationId; decoding fails if it is missing.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationIdResponseDto(val operationId: String)
