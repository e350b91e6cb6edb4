/*
 * A serializable DTO that carries an operation name string and optional parameters, with the
 * string exposed through the overridden operationName. The equals, hashCode and toString methods
 * all read operationName instead of the field, so the three stay consistent with each other.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class GenericOperationDto(
    public val operation: String,
    public val parameters: OperationParameters? = null,
) : OperationDto() {
    public override val operationName: String get() = operation

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenericOperationDto) return false

        // Equality rests only on the operation string from operationName and on parameters.
        if (operationName != other.operationName) return false
        if (parameters != other.parameters) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = operationName.hashCode()
        // Null parameters add 0, so an operation "x" with no parameters hashes to "x".hashCode() *
        // 31.
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String =
        "GenericOperationDto(operation=${operationName}, parameters=$parameters)"
}
