/*
 * Serializable operation request whose parameters may be omitted and then stay null.
 */
package de.talnolor.spf.service

import kotlinx.serialization.Serializable

@Serializable
data class OperationDto(
    val operation: String,
    val parameters: OperationParameters? = null,
)
