/*
 * Models a serializable journey-match service result with common data, groups, journeys, technical
 * messages and a status that defaults to OK; lineXml is stored privately and read or written
 * through a nullable value delegate.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the name that kotlinx.serialization records for this subclass, independent of
 * the Kotlin class name.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyMatch")
open class JourneyMatch(
    var common: CommonData? = null,
    var groups: List<HCIJourneyMatchGroup> = emptyList(),
    var jnyL: List<HCIJourney> = emptyList(),
    var techMsgL: List<String> = emptyList(),
    var fpB: String? = null,
    var fpE: String? = null,
    @SerialName("lineXml")
    private var _lineXml: String? = null,
    var planrtTS: String? = null,
    var resultStatus: JourneyMatchResultStatus = JourneyMatchResultStatus.OK
) : HCIServiceResult() {
    // Public access to the serialized lineXml value goes through a delegate keyed "DYNAMO.1"
    var lineXml: String? by ValueDelegates.nullable(::_lineXml, "DYNAMO.1")
}
