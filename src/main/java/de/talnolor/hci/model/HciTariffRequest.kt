package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request comprising the parameters for a tariff calculation.
 */
@Serializable
class HCITariffRequest(
    /**
     * General parameter
     */
    public var genParams: List<NamedValue> = emptyList(),
    /**
     * List of functionality relevant for tickets
     */
    @SerialName("tixList")
    private var _tixList: List<TicketInfo> = emptyList(),
    /**
      * Profile of traveller
      */
    public var tvlrProf: List<TariffTravellerProfile> = emptyList(),
    /**
     * Client id
     */
    public var cId: String? = null,
    /**
     * Client type
     */
    public var cType: HCIClientType? = null,
    /**
     * Flag to request route only for e-suite, so the client can directly request for e-suite
     */
    @SerialName("directESuiteCall")
    private var _directESuiteCall: Boolean = false,
    /**
     * 1 or 2 : Filter only first or second class trips 
     * 0 : No Class filter
     */
    public var jnyCl: Int = 0,
    /**
     * Type of response
     */
    public var rType: RequestType = RequestType.FULL,
    /**
     * Sort key for RMV profiles
     */
    @SerialName("rmvSortKey")
    private var _rmvSortKey: Int? = null,
    /**
     * Tariff mode; only applicable for DB profiles
     */
    @SerialName("tarMode")
    private var _tarMode: String? = null,
    /**
     * Flag to enable the returning of ticketProposalView before Fahrtartencheck
     * Default: false
     */
    @SerialName("tixCheck")
    private var _tixCheck: Boolean = false,
    /**
     * Ticket reconstruction string 
     */
    @SerialName("trfCtxRecon")
    private var _trfCtxRecon: String? = null,
    /**
     * Profile data of traveller
     */
    public var tvlrProfData: String? = null
) {
    // Properties below are only available for the listed server versions
    public var tixList: List<TicketInfo> by ValueDelegates.withDefault(emptyList(), this::_tixList, "DYNAMO.1")

    /**
     * These six versions are the last six of the tarMode list, DB.R20.12.a through DB.R22.08.a.
     */
    public var directESuiteCall: Boolean by ValueDelegates.withDefault(false, this::_directESuiteCall,
        "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    /**
     * The version check does not change the wire key, which comes from the private field's
     * SerialName.
     */
    public var rmvSortKey: Int? by ValueDelegates.nullable(this::_rmvSortKey, "RMV.10", "RMV.11", "RMV.12")

    /**
     * The key stays "tarMode" because only the private field is serialized; a delegated property
     * has no backing field, so kotlinx.serialization skips it. This list runs from DB.R15.04.a to
     * DB.R22.08.a.
     */
    public var tarMode: String? by ValueDelegates.nullable(this::_tarMode, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", 
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", 
        "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", 
        "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", 
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    /**
     * Like tixList, this applies only to "DYNAMO.1", and its default matches the private field's
     * false.
     */
    public var tixCheck: Boolean by ValueDelegates.withDefault(false, this::_tixCheck, "DYNAMO.1")

    /**
     * Takes the same three RMV versions as rmvSortKey.
     */
    public var trfCtxRecon: String? by ValueDelegates.nullable(this::_trfCtxRecon, "RMV.10", "RMV.11", "RMV.12")
}
