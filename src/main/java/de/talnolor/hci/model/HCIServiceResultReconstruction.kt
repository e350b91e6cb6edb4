/*
 * Holds one reconstruction result as a kotlinx-serializable object: paired out and ret connection
 * lists, message lists and group settings, plus status, tariff, context and plain string fields.
 * Three values are kept in private fields that the serializer reads and writes under the public
 * JSON keys. Public properties with the same names reach those fields through ValueDelegates, each
 * given the field reference and a list of version strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class serial name is what kotlinx writes as the type discriminator when this is encoded
 * polymorphically as an HCIServiceResult; every constructor parameter has a default, so an empty
 * JSON object decodes.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_Reconstruction")
public open class HCIServiceResultReconstruction(

    public var common: CommonInfo? = null,

    public var outConGrpSettings: HCIConnectionScoreGroupSettings? = null,

    public var outConL: List<HCIConnection> = emptyList(),

    public var outGlobMsgL: List<HciMessage> = emptyList(),

    public var resultStatus: HCITripSearchResultStatus? = null,

    public var retConGrpSettings: HCIConnectionScoreGroupSettings? = null,

    public var retConL: List<HCIConnection> = emptyList(),

    public var retGlobMsgL: List<HciMessage> = emptyList(),

    @SerialName("sotCtxt")
    private var _sotCtxt: HCISOTContext? = null,

    public var techMsgL: List<String> = emptyList(),

    public var trfRes: HCITariffResult? = null,

    @SerialName("bfATS")
    private var _bfATS: Int = 0,

    @SerialName("bfIOSTS")
    private var _bfIOSTS: Int = 0,

    public var fpB: String? = null,

    public var fpE: String? = null,

    public var outCtxScrB: String? = null,

    public var outCtxScrF: String? = null,

    public var planrtTS: String? = null,

    public var retCtxScrB: String? = null,

    public var retCtxScrF: String? = null,
) : HCIServiceResult() {

    // Access to the serialized fields, limited to the listed HCI versions.
    public var sotCtxt: HCISOTContext? by ValueDelegates.nullable(
        ::_sotCtxt,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9",
        "DB.VD.10", "DB.VD.11",
    )

    /**
     * Delegated properties have no backing field, so kotlinx serializes only _bfATS, under the key
     * "bfATS". This delegate gets a default of 0 and 27 version strings that end at DB.R22.08.a
     * and leave out the ten DB.VD entries that sotCtxt lists.
     */
    public var bfATS: Int by ValueDelegates.withDefault(
        0,
        ::_bfATS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a",
    )

    /**
     * Built like bfATS, with the same default of 0 and the same 27 version strings, but over
     * _bfIOSTS, which is encoded under "bfIOSTS".
     */
    public var bfIOSTS: Int by ValueDelegates.withDefault(
        0,
        ::_bfIOSTS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a",
    )
}
