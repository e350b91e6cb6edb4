/*
 * Holds a journey-details service result as a kotlinx-serializable subclass of HCIServiceResult;
 * every field defaults to null or an empty list, so keys missing from the input still decode.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit class serial name replaces the default qualified name, and short wire keys such as
 * globMsgL and fpB map onto the longer property names.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyDetails")
open class JourneyDetailsResult(
    var common: CommonInfo? = null,
    @SerialName("globMsgL")
    var globalMessages: List<HciMessage> = emptyList(),
    var journey: HCIJourney? = null,
    @SerialName("techMsgL")
    var technicalMessages: List<String> = emptyList(),
    @SerialName("fpB")
    var fpBegin: String? = null,
    @SerialName("fpE")
    var fpEnd: String? = null,
    @SerialName("planrtTS")
    var planRtTimestamp: String? = null
): HCIServiceResult()
