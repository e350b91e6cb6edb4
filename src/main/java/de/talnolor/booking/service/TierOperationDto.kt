/*
 * Serializable operation request whose operationName returns the raw operation string; parameters
 * default to null when absent.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class TierOperationDto(
    val operation: String,
    val parameters: MSPOperationParameters? = null
) : OperationDto() {
    override val operationName: String get() = operation
}
