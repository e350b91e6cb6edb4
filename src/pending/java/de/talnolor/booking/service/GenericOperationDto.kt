package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public class GenericOperationDto(
    public val operation: String,
    public val parameters: OperationParameters? = null,
) : OperationDto() {
    public override fun getOperationName(): String = operation

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GenericOperationDto) return false

        // Equality rests only on the operation string from getOperationName() and on parameters.
        if (getOperationName() != other.getOperationName()) return false
        if (parameters != other.parameters) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = getOperationName().hashCode()
        // Null parameters contribute 0, so an instance with null parameters hashes to 31 times the
        // operation's hash.
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String =
        "GenericOperationDto(operation=${getOperationName()}, parameters=$parameters)"
}
