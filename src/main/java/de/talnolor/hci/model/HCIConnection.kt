/*
 * Models one connection result as a mutable, serializable record whose constructor properties are
 * what kotlinx.serialization reads and writes. Most fields are public and use their own names as
 * keys. A few are internal, carry an underscore prefix, and are pinned by @SerialName to their key
 * without it. Each of those internal fields is reached from outside through a public property of
 * the same name in the class body. That property is delegated to ValueDelegates with a bound
 * reference to the field and a list of tag strings. The delegated properties have no backing
 * field, so they never appear in encoded output themselves.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class HCIConnection(
    @SerialName("aTrnCmpSX")
    internal var _aTrnCmpSX: HCITrainComposition? = null,
    public var arr: HCIJourneyStop? = null,
    public var conStatus: HCIJourneyReference? = null,
    @SerialName("dTrnCmpSX")
    internal var _dTrnCmpSX: HCITrainComposition? = null,
    @SerialName("dbReiseplanStorageData")
    internal var _dbReiseplanStorageData: HCIDBReiseplanStorageData? = null,
    public var dep: HCIJourneyStop? = null,
    public var durFmt: HCITimeFormat? = null,
    public var eco: HCIEco? = null,
    public var ecoCmpL: List<HCIEco> = emptyList(),
    public var freq: JourneyFreq? = null,
    public var freqRT: JourneyFreq? = null,
    public var msgL: List<HciMessage> = emptyList(),
    public var ovwTrfRefL: List<TariffRef> = emptyList(),
    public var parConL: List<HCIConnection> = emptyList(),
    public var recon: HCIReconstruction? = null,
    public var reliability: HCIConnectionReliability? = null,
    public var sDays: HCIServiceDays? = null,
    public var secL: List<ConnectionSection> = emptyList(),
    @SerialName("sotCtxt")
    internal var _sotCtxt: HCISOTContext? = null,
    public var tcocXL: List<Int> = emptyList(),
    public var trfRes: HCITariffResult? = null,
    public var userL: List<User> = emptyList(),
    public var viaL: List<HCIJourneyStop> = emptyList(),
    public var badSecRefX: Int? = null,
    public var calBurned: Int? = null,
    public var chargeStops: Int? = null,
    public var chg: Int? = null,
    public var cid: String? = null,
    public var cksum: String? = null,
    public var cksumDti: String? = null,
    public var cksumSave: String? = null,
    @SerialName("combinedCount")
    internal var _combinedCount: Int = 0,
    @SerialName("combinedMinDuration")
    internal var _combinedMinDuration: String? = null,
    public var conSubscr: ConSubscriptionState = ConSubscriptionState.U,
    public var date: String? = null,
    public var dist: Int = 0,
    public var dur: String? = null,
    public var durR: String? = null,
    public var durS: String? = null,
    public var ecoEntryUrl: String? = null,
    public var err: ConnectionErrorType = ConnectionErrorType.OK,
    public var hasAlt: Boolean = false,
    public var hasDelayInfo: Boolean = false,
    @SerialName("hasImpRem")
    internal var _hasImpRem: Boolean = false,
    public var hasIndividualChangeTimes: Boolean = false,
    public var intvlSubscr: HCIIntvlSubscriptionState = HCIIntvlSubscriptionState.U,
    public var isAlt: Boolean = false,
    public var isNotRdbl: Boolean = false,
    public var isPref: Boolean = false,
    @SerialName("isSotCon")
    internal var _isSotCon: Boolean = false,
    public var originType: OriginType = OriginType.INITIAL,
    public var periodTwinCid: String? = null,
    public var recState: ReconstructionState = ReconstructionState.U,
    @SerialName("resRecommendation")
    internal var _resRecommendation: HCIReservationRecommendation = HCIReservationRecommendation.U,
    @SerialName("resState")
    internal var _resState: HciReservationState = HciReservationState.U,
    public var retrySearch: String? = null,
    @SerialName("showARSLink")
    internal var _showARSLink: Boolean = false,
    @SerialName("sotRating")
    internal var _sotRating: Int = 0,
    public var useableTime: Int = -1,
) {
    // Each property below wraps one of the private fields above, tied to the listed versions.
    public var aTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_aTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Takes the same tag list as aTrnCmpSX. Unlike withDefault further down, nullable(...) gets no
    // default argument; the field's own constructor default is null.
    public var dTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_dTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Its tag list is longer than those of the two train composition properties, and theirs is
    // exactly its tail, from DB.R19.04.a onward.
    public var dbReiseplanStorageData: HCIDBReiseplanStorageData? by ValueDelegates.nullable(this::_dbReiseplanStorageData, "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Its tag list continues past the release-style tags with a numbered run in another pattern.
    // Every tag is passed as a plain string, so a misspelled tag is not caught at compile time.
    public var sotCtxt: HCISOTContext? by ValueDelegates.nullable(this::_sotCtxt, "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9", "DB.VD.10", "DB.VD.11")

    // The default given to withDefault is 0, the same as _combinedCount's constructor default.
    // Keep the two equal when changing either, since a decoded object lacking the key holds the
    // constructor value while the delegate carries its own.
    public var combinedCount: Int by ValueDelegates.withDefault(0, this::_combinedCount, "SBB.ZPS.1")

    // Shares its single tag with combinedCount, so the two properties are tagged as a pair.
    public var combinedMinDuration: String? by ValueDelegates.nullable(this::_combinedMinDuration, "SBB.ZPS.1")

    // Tagged with one entry only. Its default of false matches _hasImpRem's constructor value.
    public var hasImpRem: Boolean by ValueDelegates.withDefault(false, this::_hasImpRem, "SAM.3.0")

    // Its tag list is identical to those of showARSLink and sotRating. sotCtxt's list omits this
    // one's first entry but adds more at the end.
    public var isSotCon: Boolean by ValueDelegates.withDefault(false, this::_isSotCon, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The enum default U appears both here and as _resRecommendation's constructor value. Its tag
    // list is the tail of resState's, starting at DB.R18.06.a.
    public var resRecommendation: HCIReservationRecommendation by ValueDelegates.withDefault(HCIReservationRecommendation.U, this::_resRecommendation, "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The default U matches _resState's constructor value, so an unset field and the delegate's
    // fallback agree.
    public var resState: HciReservationState by ValueDelegates.withDefault(HciReservationState.U, this::_resState, "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The default false matches _showARSLink's constructor value, as with the other Boolean
    // delegates here.
    public var showARSLink: Boolean by ValueDelegates.withDefault(false, this::_showARSLink, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The default 0 matches _sotRating's constructor value. The Int is kept as decoded, with no
    // range check in this class.
    public var sotRating: Int by ValueDelegates.withDefault(0, this::_sotRating, "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")
}
