/*
 * Serializable JourneyGraph request that selects journeys by filter, plus optional date and detail
 * flags.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only journeyFilterList has no default, so decoding fails without jnyFltrL, and the SerialName
 * annotations map Kotlin names to wire keys such as getPasslist.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_JourneyGraph")
open class JourneyGraphRequest(
        @SerialName("jnyFltrL") var journeyFilterList: List<JourneyFilter>,
        var date: String? = null,
        @SerialName("getPasslist") var passlist: Boolean = false,
        @SerialName("getProductStartEndInfo") var productStartEndInfo: Boolean = true
    ) : HCIServiceRequest()
