package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * A product.
 *
 * @param name The product name
 * @param id The product ID
 * @param icon The styled product icon
 * @param lineId An (additional) ID for the product line.
 * @param lineNumber The product line number
 * @param journeyNumber The product journey number
 * @param category The product category code
 * @param productClass The product class.
 * @param operator Optional information about the operator of this product.
 * @param statistics Statistics about this product.
 * @param messages Messages associated with this product
 * @param himMessageIds References to HIM message or notification IDs
 */
@Serializable
data class Product(
    val name: String? = null,
    val id: String? = null,
    @JsonNames("style")
    val icon: StyledProductIcon = StyledProductIcon(),
    val lineId: String? = null,
    @JsonNames("line")
    val lineNumber: String? = null,
    @JsonNames("nr")
    val journeyNumber: String? = null,
    @JsonNames("cat")
    val category: String? = null,
    @JsonNames("cls")
    val productClass: Int = 0,
    @JsonNames("op")
    @Serializable(FlexibleValueSerializer::class)
    val operator: Operator? = null,
    @JsonNames("stats")
    val statistics: ProductStatistics? = null,
    @Serializable(MessageListSerializer::class)
    val messages: List<Message2> = emptyList(),
    val himMessageIds: List<String> = emptyList()
) : MessageHolder {
    val himMessageIdCount get() = himMessageIds.size
    /**
     * An index outside messages yields null instead of throwing.
     */
    override fun getMessage(i: Int): Message2? = messages.getOrNull(i)
    override fun getMessageCount(): Int = messages.size

    override fun hashCode(): Int {
        // Only productClass and name take part, matching equals
        var result = productClass * 17
        if (name != null) {
            // A null name adds nothing, so productClass 2 with no name hashes to 34.
            result += 1109 * name.hashCode()
        }
        return result
    }

    /**
     * Equality ignores id, line, journey number and every other field, so products that differ
     * only there collapse into one entry in sets and map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Product) {
            return false
        }
        return productClass == other.productClass && name == other.name
    }

    /**
     * Without a name this falls back to the default Any representation.
     */
    override fun toString(): String = name ?: super.toString()
}
