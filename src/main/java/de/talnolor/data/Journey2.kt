/*
 * Holds one journey as a serializable record: its product, endpoints, stops, position, images,
 * display styles and GIS data. The with-methods and empty() build new instances through the
 * data-class copy and constructor, so the receiver is left unchanged. Copies are shallow, so a
 * copy and its source share the same GisData object until gisData is reassigned.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name keeps the type tag "de.talnolor.data.Journey", so data written under that name
 * still decodes into this class.
 */
@Serializable
@SerialName("de.talnolor.data.Journey")
data class Journey2(
    val product: Product,
    val problemState: TalnolorDataTypes.ProblemState? = null,
    @SerialName("org")
    val origin: String? = null,
    @SerialName("dest")
    val destination: String? = null,
    @SerialName("freq")
    val frequency: JourneyFrequency? = null,
    val isSubscribable: Boolean = false,
    val handle: JourneyHandle? = null,
    val isStopsAvailable: Boolean = false,
    @SerialName("allstops")
    val stops: StopSequence? = null,
    val position: GeoPoint? = null,
    val imageUrls: List<String> = listOf(),
    val overviewStyle: StyledLine,
    val detailStyle: StyledLine,
    var gisData: GisData = GisData()
) {
    /**
     * Passing null clears the destination.
     */
    fun withDestination(destination: String?): Journey2 {
        return copy(destination = destination)
    }

    fun withOrigin(origin: String?): Journey2 {
        return copy(origin = origin)
    }

    /**
     * The parameter is non-null, so this method cannot clear a problem state; that needs copy
     * directly.
     */
    fun withProblemState(problemState: TalnolorDataTypes.ProblemState): Journey2 {
        return copy(problemState = problemState)
    }

    // Reports the class under its serial name "Journey"
    override fun toString(): String {
        // Fields appear in declaration order; gisData is a var, so the output shows its current
        // value.
        return "Journey(product=" + product + ", problemState=" + problemState + ", origin=" + origin +
            ", destination=" + destination + ", frequency=" + frequency + ", isSubscribable=" + isSubscribable +
            ", handle=" + handle + ", isStopsAvailable=" + isStopsAvailable + ", stops=" + stops +
            ", position=" + position + ", imageUrls=" + imageUrls + ", overviewStyle=" + overviewStyle +
            ", detailStyle=" + detailStyle + ", gisData=" + gisData + ")"
    }

    companion object {
        /**
         * Each call builds new instances; the destination is the empty string, not the default
         * null.
         */
        fun empty() = Journey2(
            Product("-", icon = StyledProductIcon.fallbackIcon("prod_gen", "1", "eins")),
            overviewStyle = StyledLine(), detailStyle = StyledLine(), destination = ""
        )
    }
}
