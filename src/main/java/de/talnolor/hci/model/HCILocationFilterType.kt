package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What an HCILocationFilter filters on: attributes of locations (ATTRL) or POIs (ATTRP), meta filters (META), n-gram ranges (NGR) or a product mask (PROD).
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCILocationFilterType")
enum class HCILocationFilterType {
    @SerialName("ATTRL")
    ATTRL,
    @SerialName("ATTRP")
    ATTRP,
    @SerialName("META")
    META,
    @SerialName("NGR")
    NGR,
    @SerialName("PROD")
    PROD;

    companion object {
        /** The constant named [value]; throws IllegalArgumentException for any other. */
        @JvmStatic
        fun fromValue(value: String): HCILocationFilterType = fromName(value) ?: throw IllegalArgumentException(value)

        /** The constant named [name], or null for any other. */
        @JvmStatic
        fun fromName(name: String): HCILocationFilterType? = values().firstOrNull { it.name == name }
    }
}
