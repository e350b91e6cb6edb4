/*
 * Models a decoded search-on-trip response as a kotlinx.serialization class. It holds outbound and
 * return connection lists, each with its own global messages, group settings and scroll context
 * strings, plus tariff, status and technical messages. Every constructor field has a default, so
 * absent JSON keys leave empty lists or nulls. Three fields are stored in private underscored
 * properties under their JSON names and read through LazyProvider-delegated properties keyed by
 * version strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName is the type name used when this class is serialized polymorphically
 * as an HCIServiceResult. Delegated properties in the body have no backing field, so the
 * serializer handles only the constructor parameters, including the private underscored ones.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_SearchOnTrip")
open class HCIServiceResult_SearchOnTrip(
    var common: CommonData? = null,
    var outConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var outConL: List<HCIConnection> = emptyList(),
    var outGlobMsgL: List<HciMessage> = emptyList(),
    var resultStatus: HCITripSearchResultStatus? = null,
    var retConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var retConL: List<HCIConnection> = emptyList(),
    var retGlobMsgL: List<HciMessage> = emptyList(),
    @SerialName("sotCtxt")
    private var _sotCtxt: HCISOTContext? = null,
    var techMsgL: List<String> = emptyList(),
    var trfRes: HCITariffResult? = null,
    @SerialName("bfATS")
    private var _bfATS: Int = 0,
    @SerialName("bfIOSTS")
    private var _bfIOSTS: Int = 0,
    var fpB: String? = null,
    var fpE: String? = null,
    var outCtxScrB: String? = null,
    var outCtxScrF: String? = null,
    var planrtTS: String? = null,
    var retCtxScrB: String? = null,
    var retCtxScrF: String? = null,

) : HCIServiceResult() {

    // Serialized fields exposed only for the listed interface versions
    var sotCtxt: HCISOTContext? by LazyProvider.nullable<HCISOTContext?>(
        ::_sotCtxt,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9",
        "DB.VD.10", "DB.VD.11"
    )

    /**
     * Unlike sotCtxt, this version list ends at DB.R22.08.a and has no DB.VD entries. The delegate
     * gets 0 as its default, followed by the backing reference _bfATS.
     */
    var bfATS: Int by LazyProvider.withDefault<Int>(
        0, ::_bfATS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )

    /**
     * Uses the same default and version list as bfATS but reads and writes _bfIOSTS, so a change
     * to one list does not carry over to the other.
     */
    var bfIOSTS: Int by LazyProvider.withDefault<Int>(
        0, ::_bfIOSTS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )
}
