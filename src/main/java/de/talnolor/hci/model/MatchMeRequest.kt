package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request of the HCI MatchMe service.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_MatchMe")
open class MatchMeRequest(
    /** Journey filters applied to the search. */
    var jnyFltrL: List<JourneyFilter> = emptyList(),
    var locEntry: HCILocation? = null,
    var locExit: HCILocation? = null,
    /** Trace points describing the current position. */
    var tracePtL: List<HciTracePoint> = emptyList(),
    /** Information about the mobile device. */
    var devId: String? = null,
    var dir: String? = null,
    /** Journey ID. */
    var jid: String? = null,
    var search: String? = null
) : HCIServiceRequest()
