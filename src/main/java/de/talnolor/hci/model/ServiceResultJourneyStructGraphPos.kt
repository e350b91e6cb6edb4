/*
 * Result type serialized under a fixed name whose common and jnyL properties wrap private
 * serialized fields through ValueDelegates, each tagged with the same four strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Service: SmartVMS
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_JourneyStructGraphPos")
open class ServiceResultJourneyStructGraphPos(
    @SerialName("common")
    private var _common: CommonData? = null,

    @SerialName("jnyL")
    private var _jnyL: List<HCIJourney> = emptyList(),

    var techMsgL: List<String> = emptyList(),

    ) : HCIServiceResult() {
    var common: CommonData? by ValueDelegates.nullable(
        ::_common,
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4"
    )

    /**
     * Passes an empty list as the default, unlike common, which uses the nullable delegate.
     */
    var jnyL: List<HCIJourney> by ValueDelegates.withDefault(
        emptyList(),
        ::_jnyL,
        "SMARTVMS.1",
        "SMARTVMS.2",
        "SMARTVMS.3",
        "SMARTVMS.4"
    )
}
