/*
 * Builds a line-match request, serialized with kotlinx.serialization as an HCIServiceRequest
 * subtype.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When encoded polymorphically, the serial name identifies this subtype, not the Kotlin class
 * name; jnyFltrL maps to journeyFilters.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LineMatch")
open class LineMatchRequest(
    @SerialName("jnyFltrL")
    var journeyFilters: List<JourneyFilter> = listOf(),
    var addMainLines: Boolean = false,
    var addSubLines: Boolean = false,
    var input: String? = null,
    var onlyMainLines: Boolean = false,
) : HCIServiceRequest()
