/*
 * Serializable tariff option that is equal to another only when both text and context match, and
 * prints as its text.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
class TariffVariant(
    private val text: String? = null,
    val tariffContext: String? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffVariant) return false

        if (text != other.text) return false
        if (tariffContext != other.tariffContext) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null value gives 0, so an absent field adds nothing to the hash.
        var result = text.hashCode()
        result = 31 * result + tariffContext.hashCode()
        return result
    }

    /**
     * Missing text prints as an empty string.
     */
    override fun toString(): String = text ?: ""
}
