/*
 * Models a named operation with optional parameters for kotlinx serialization, and hands the
 * operation string to the OperationDto base as operationName.
 */
package de.talnolor.booking.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NextbikeOperationDto(
    @SerialName("operation")
    val operation: String,
    val parameters: MSPOperationParameters? = null,
): OperationDto() {
    /**
     * Computed getter, so operationName always mirrors operation rather than being stored
     * separately.
     */
    override val operationName: String get() = operation

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextbikeOperationDto) return false

        if (operation != other.operation) return false
        if (parameters != other.parameters) return false

        return true
    }

    override fun hashCode(): Int {
        var result = operation.hashCode()
        // A null parameters contributes 0, so two instances with the same operation and no
        // parameters hash alike, as equals also treats them as equal.
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NextbikeOperationDto(operation=$operation, parameters=$parameters)"
    }
}
