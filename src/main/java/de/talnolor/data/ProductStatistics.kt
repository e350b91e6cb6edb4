/*
 * Deserializable record of a product's journey counts, on-time percentage, texts and icons.
 * Missing numbers become -1 and missing texts or icons become null, and JsonNames also accepts the
 * short keys.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
class ProductStatistics(
    @JsonNames("jCnt") val totalJourneyCount: Int = -1,
    @JsonNames("jOnt") val ontimeJourneyCount: Int = -1,
    @JsonNames("jCncl") val cancelledJourneyCount: Int = -1,
    @JsonNames("pOnt") val onTimePercentage: Int = -1,
    val himText: String? = null,
    val rtText: String? = null,
    @JsonNames("himIcon") val himStyle: StyledProductIcon? = null,
    @JsonNames("rtIcon") val rtStyle: StyledProductIcon? = null
)
