/*
 * Models a partial trip search result for kotlinx.serialization as a subtype of HCIServiceResult,
 * with outbound and return connection lists, their global messages, scroll context strings and
 * tariff data. Several Kotlin names differ from their wire keys through @SerialName. Three values
 * live in private backing fields that the serializer reads and writes, and same-named public
 * properties reach them only through ValueDelegates, each given the backing property and a list of
 * string tags.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_PartialSearch")
class HciServiceResultPartialSearch(
    var common: CommonData? = null,
    var outConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var outConL: List<HCIConnection> = emptyList(),
    var outGlobMsgL: List<HciMessage> = emptyList(),
    var resultStatus: HCITripSearchResultStatus? = null,
    var retConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var retConL: List<HCIConnection> = emptyList(),
    var retGlobMsgL: List<HciMessage> = emptyList(),
    // Backing fields, exposed through the delegated properties below
    @SerialName("sotCtxt")
    private var _sotCtxt: HCISOTContext? = null,
    var techMsgL: List<String> = emptyList(),
    var trfRes: HCITariffResult? = null,

    @SerialName("bfATS")
    private var _bfATS: Int = 0,

    @SerialName("bfIOSTS")
    private var _bfIOSTS: Int = 0,

    @SerialName("fpB")
    var fpBegin: String? = null,
    @SerialName("fpE")
    var fpEnd: String? = null,
    @SerialName("outCtxScrB")
    var outCtxScrollBackward: String? = null,
    @SerialName("outCtxScrF")
    var outCtxScrollForward: String? = null,
    @SerialName("planrtTS")
    var planrtTimestamp: String? = null,
    @SerialName("retCtxScrB")
    var retCtxScrollBackward: String? = null,
    @SerialName("retCtxScrF")
    var retCtxScrollForward: String? = null
) : HCIServiceResult() {
    var sotCtxt: HCISOTContext? by ValueDelegates.nullable(
        this::_sotCtxt, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9",
        "DB.VD.10", "DB.VD.11"
    )

    /**
     * Passes 0, matching the backing field's default, along with the backing reference and tags;
     * this tag list is shorter than the one for sotCtxt.
     */
    var bfATS: Int by ValueDelegates.withDefault(
        0, this::_bfATS, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )

    /**
     * Built with the same default and tag list as bfATS and differs only in the backing field it
     * wraps.
     */
    var bfIOSTS: Int by ValueDelegates.withDefault(
        0, this::_bfIOSTS, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )
}
