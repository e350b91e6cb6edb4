package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public open class HCIJourney(

    /**
     * <p>
     * Composition of rail vehicles for train journeys (can also consist of a single car).
     * </p><p>
     * The train composition reflects the current state of the train at the given stop of the specified journey.
     * The composition may become shorter or longer as cars are attached/detached along the way.
     * </p>
     */
    @SerialName("aTrnCmpSX")
    internal var _aTrnCmpSX: HCITrainComposition? = null,

    /**
     * <p>
     * Arrival notes for the given journey stop.
     * </p><p>
     * Caution: Media information (images, links, others) might be included, see calls with ext= or
     * img=.
     * </p>
     */
    public var ani: HCIJourneyPath? = null,

    /**
     * <p>
     * List of indexes referencing to configGroups (e.g. advertisements)
     * These groups determine the details of how to display and track
     * config-objects.
     * </p>
     */
    @SerialName("cfgGrpIdL")
    internal var _cfgGrpIdL: List<Int> = emptyList(),

    /**
     * <p>
     * List of child journeys.
     * </p>
     */
    public var childJnyL: List<HCIJourney> = emptyList(),

    /**
     * <p>
     * List of collections describing a combined product of this journey.
     * A combined product is typically a template with a marketing name, which might be used by several different
     * operators. In some cases (ferry, shuttle) the journey products are even a-priori unknown and therefore omitted
     * here.
     * </p>
     */
    public var combProdL: List<HCICombinedProduct> = emptyList(),

    /**
     * <p>
     * Composition of rail vehicles for train journeys (can also consist of a single car).
     * </p><p>
     * The train composition reflects the current state of the train at the given stop of the specified journey.
     * The composition may become shorter or longer as cars are attached/detached along the way.
     * </p>
     */
    @SerialName("dTrnCmpSX")
    internal var _dTrnCmpSX: HCITrainComposition? = null,

    /**
     * <p>
     * Final destination stop of a journey.
     * </p>
     */
    public var destSt: HCIJourneyStop? = null,

    /**
     * <p>
     * List of directions (e.g. from some transfer stations)
     * </p>
     */
    public var dirL: List<HCIJourneyDirection> = emptyList(),

    /**
     * <p>
     * List of extended urls.
     * </p>
     */
    public var extUrlL: List<Int> = emptyList(),

    /**
     * <p>
     * Frequency of transport along the route.
     * </p>
     */
    public var freq: JourneyFreq? = null,

    /**
     * <p>
     * Current frequency of transport along the route.
     * </p>
     */
    public var freqRT: JourneyFreq? = null,

    /**
     * <p>
     * List of journey-specific retrospective important messages (HIM)
     * </p>
     */
    public var himL: List<JourneyHimMsg> = emptyList(),

    /**
     * <p>
     * List of extended images.
     * </p>
     */
    public var imgUrlL: List<Int> = emptyList(),

    /**
     * Stop, at which train does not stop anymore.
     */
    public var lPassSt: HCIJourneyStop? = null,

    /**
     * <p>
     * Stop, at which train does not stop anymore, based on real time data.
     * </p><p>
     * In case of <code>isCheapProc=true</code> no SO-RT data are used and therefore <code>lPassStRT</code> is not calculated.
     * </p>
     */
    public var lPassStRT: HCIJourneyStop? = null,

    /**
     * <p>
     * A list of additional messages (actually for aremis).
     * </p>
     */
    public var msgL: List<HciMessage> = emptyList(),

    /**
     * <p>
     * Orginal boarding stop of a journey.
     * </p>
     */
    public var origSt: HCIJourneyStop? = null,

    /**
     * <p>
     * Special case for the jDetails call:
     * List of parallel journeys (e.g. coaches during an engineering stop)
     * </p>
     */
    public var parJnySegL: List<HciParallelJourneySegment> = emptyList(),

    /**
     * <p>
     * Collection of coordinates to decribe the route geometry.
     * </p>
     */
    public var polyG: PolylineGroup? = null,

    /**
     * <p>
     * Estimated position of the train in case of <code>trainPos=1</code>.
     * </p>
     */
    public var pos: Coordinate? = null,

    /**
     * <p>
     * List of transportation products, referenced by Journeylegs.
     * Other than prodL this list must NOT be spoiled in future, since references are based on indices.
     * </p>
     */
    public var prodL: List<HCIJourneyProduct> = emptyList(),

    /**
     * <p>
     * List of referencing journeys
     * </p>
     */
    public var refJnyL: List<HCIJourneyReference> = emptyList(),

    /**
     * <p>
     * List of journey-specific remarks, referenced by StopInfos.
     * </p>
     */
    public var remL: List<HCIJourneyRemark> = emptyList(),

    /**
     * <p>
     * List of bitmaps defining the circulation period (days) of a trip.
     * </p>
     */
    public var sDaysL: List<HCIServiceDays> = emptyList(),

    /**
     * <p>
     * List of route segments.
     * </p>
     */
    @SerialName("segL")
    internal var _segL: List<HCIGisRouteSegment> = emptyList(),

    /**
     * <p>
     * Stop between reported section (>=date+depTime) and full journey.
     * </p>
     */
    public var stbStop: HCIJourneyStop? = null,

    /**
     * <p>
     * List of stops along the route.
     * </p>
     */
    public var stopL: List<HCIJourneyStop> = emptyList(),

    /**
     * List of indexes referencing to TariffCode objects.
     */
    public var tcocXL: List<Int> = emptyList(),

    /**
     * <p>
     * Real time analysis of related line number and destination.
     * </p>
     */
    public var transit: HCIJourneyTransitStatus? = null,

    /**
     * <p>
     * List of user accounts
     * </p>
     */
    public var userL: List<User> = emptyList(),

    /**
     * Flag to mark approximated delays, such as absence of a live data train number for the corresponding journey leg.
     */
    @SerialName("approxDelay")
    private var _approxDelay: Boolean = false,

    /**
     * Amount of change relevant quality reductions according to RT data, expressed as percentage.
     */
    @SerialName("chRatingRT")
    private var _chRatingRT: Int = 0,

    /**
     * Amount of change relevant quality reductions regarding to Soll schedule, expressed as percentage.
     */
    @SerialName("chRatingSoll")
    internal var _chRatingSoll: Int = 0,

    /**
     * Change duration for this journey (int)
     */
    public var chgDurR: Int = 0,

    /**
     * <p>
     * Recon context, to be sent in follow-up calls
     * Only present in short (Reference) journeys.
     * </p>
     */
    public var ctxRecon: String? = null,

    /** Current date of the journey. */
    public var date: String? = null,

    public var dirFlg: String? = null,

    public var dirGeo: Int = 0,

    @SerialName("dirLocX")
    private var _dirLocX: Int? = null,

    public var dirTxt: String? = null,

    /** Distance of journey in m. */
    public var dist: Int? = null,

    /**
     * <p>
     * Duration of the journey in format HH:MM:SS or D.HH:MM
     * Only present in short (Reference) journeys.
     * </p>
     */
    public var durS: String? = null,

    @SerialName("hasImpRem")
    private var _hasImpRem: Boolean = false,

    public var hasUncertainDelay: Boolean = false,

    /** Flag to indicate if this journey is the base journey for some change request results. */
    public var isBase: Boolean = false,

    /**
     * <p>
     * Flag to indicate change assured (ok or not ok) via stations with announced lower thresholds.
     * For all other change stations, the change is ok if walktime is available.
     * </p>
     * <p>
     * true: There are SFC or ICT with announced lower thresholds and these conections are all ok.
     * false: There are SFC or ICT with announced lower thresholds and these connections are all not ok.
     * null: Actually may not occur
     * All valid combinations of flag and schedule data
     * ico | flag | schedule
     * ----+------+-----------------------
     * 1   | true | all leg pairs in SFC or ICT has announced lower thresholds and makes the change assured.
     * 2   |      | not all leg pairs in SFC or ICT has announced lower thresholds and make the change assured.
     * 3   | skip | there are some leg pairs in SFC or ICT where one of the joungeys is not noticed lower thresholds
     * 4   | null | this case ist actually not relevant
     * </p>
     */
    public var isChangeAssured: Boolean? = null,

    /**
     * <p>
     * Flag to indicate that the change might cause line changes instead of remaining in same vehicle.
     * Applicable for HCIJourneyReference.
     * </p>
     */
    @SerialName("isChangeRequired")
    internal var _isChangeRequired: Boolean = true,

    /** Flag for cancelled journey (regarding to the soft or realtime data). */
    public var isCncl: Boolean = false,

    /** Flag indicating this journey starts at the requesting location */
    @SerialName("isDep")
    internal var _isDep: Boolean = false,

    @SerialName("isDepGeo")
    internal var _isDepGeo: Boolean = false,

    @SerialName("isFallbackOnRepPos")
    private var _isFallbackOnRepPos: Boolean = false,

    public var isPartActv: Boolean = false,

    /** Flag for partly cancelled journey or border stops without entry or exit. */
    public var isPartCncl: Boolean = false,

    /**
     * <p>
     * Indicator that this journey was matched using a reported position.
     * </p>
     */
    @SerialName("isPosRep")
    private var _isPosRep: Boolean = false,

    public var isRchbl: Boolean = true,

    /** Flag indicating journey has been redirected and is now opertated by a different railway company */
    public var isRedir: Boolean = false,

    /**
     * <p>
     * True, if the delay's impact on a realtime based change and thus connection reachability is uncertain
     * </p>
     */
    @SerialName("isRepLate")
    private var _isRepLate: Boolean = false,

    @SerialName("isRepPosNotOnStopL")
    internal var _isRepPosNotOnStopL: Boolean = false,

    public var isWait: Boolean = false,

    /**
     * <p>
     * Unparsed journey id
     * Only present in short (Reference) journeys.
     * </p>
     */
    public var jid: String? = null,

    /**
     * <p>
     * station name of a last position report
     * </p>
     */
    public var lPosReport: String? = null,

    @SerialName("minChgDur")
    private var _minChgDur: Int = 0,

    /** Index of of matching product in prodL, recommended to be -1 if omitted. */
    public var mmr: Int = -1,

    /** Index of proc product in prodL. */
    public var proc: Int = 0,

    /** Index of current proc product in prodL, updated due to RT data. */
    public var procRT: Int = 0,

    /** Index of the journey product in prodL. */
    public var prodX: Int? = null,

    public var prvX: Int? = null,

    public var resLDrawStyleX: Int? = null,

    /**
     * <p>
     * Status of associated cibo request
     * </p>
     */
    public var status: HCIJourneyStatus? = null,

    public var stopCntR: Int? = null,

    public var stopCntS: Int? = null,

    /**
     * <p>
     * U ... unsubscribed or all stops subscribed
     * P ... partly subscribed (some subscripted some unsubscribed stops)
     * S ... all stops subscribed
     * </p>
     *
     * @see SubscrType
     */
    public var subscr: HCIJourneySubscriptionState = HCIJourneySubscriptionState.U,

    public var sumLDrawStyleX: Int? = null,

    /**
     * <p>
     * Start date of the train ride in format "SOL[time]" or "YYYYMMDD".
     * </p><p>
     * Format "SOL[time]" means "same as outbound leg".
     * </p>
     */
    public var trainStartDate: String? = null,
) {

    // The properties below expose the backing fields above only for the listed HCI versions.

    public var aTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_aTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // The delegated property has no backing field, so kotlinx.serialization does not encode it.
    // The key "cfgGrpIdL" comes only from _cfgGrpIdL. The emptyList() passed here matches that
    // field's constructor default.
    public var cfgGrpIdL: List<Int> by ValueDelegates.withDefault(emptyList(), this::_cfgGrpIdL, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Same 13 versions as aTrnCmpSX, DB.R19.04.a through DB.R22.08.a. Keep the two lists in step
    // if arrival and departure compositions should be available together.
    public var dTrnCmpSX: HCITrainComposition? by ValueDelegates.nullable(this::_dTrnCmpSX, "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Gated on the single version "SMARTVMS.4". The first argument, emptyList(), matches the
    // default of _segL.
    public var segL: List<HCIGisRouteSegment> by ValueDelegates.withDefault(emptyList(), this::_segL, "SMARTVMS.4")

    // These 27 DB versions run from DB.R15.04.a to DB.R22.08.a. The list is identical in
    // approxDelay, chRatingRT and chRatingSoll, and a version added to one is not added to the
    // others. The false passed here equals the constructor default of _approxDelay.
    public var approxDelay: Boolean by ValueDelegates.withDefault(false, this::_approxDelay, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Percentage value. The 0 given here matches _chRatingRT's default. The version list must be
    // edited together with chRatingSoll and approxDelay if they are meant to share one scope.
    public var chRatingRT: Int by ValueDelegates.withDefault(0, this::_chRatingRT, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Same 27-entry list as chRatingRT. The 0 equals the default of _chRatingSoll.
    public var chRatingSoll: Int by ValueDelegates.withDefault(0, this::_chRatingSoll, "DB.R15.04.a", "DB.R15.06.a",
        "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a",
        "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a",
        "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b",
        "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.R22.08.a")

    // Twenty consecutive entries, SBB.11 to SBB.30. This uses nullableVersionProperty with no
    // default argument, since the backing field's own default is null.
    public var dirLocX: Int? by ValueDelegates.nullable(this::_dirLocX, "SBB.11", "SBB.12", "SBB.13", "SBB.14",
        "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25",
        "SBB.26", "SBB.27", "SBB.28", "SBB.29", "SBB.30")

    // The only field here gated on "SAM.3.0". The false passed matches _hasImpRem's default.
    public var hasImpRem: Boolean by ValueDelegates.withDefault(false, this::_hasImpRem, "SAM.3.0")

    // The default is true, unlike every other Boolean in this block. The argument matches
    // _isChangeRequired = true, so the two must change together. "SBB.30" is the last entry of the
    // dirLocX list, so only that SBB version carries both.
    public var isChangeRequired: Boolean by ValueDelegates.withDefault(true, this::_isChangeRequired, "SBB.30")

    // One of six DBNETZZUGRADAR.1/.2 flags: isDep, isDepGeo, isFallbackOnRepPos, isPosRep,
    // isRepLate and isRepPosNotOnStopL. They share the same two-version list, and each passes
    // false to match its field default.
    public var isDep: Boolean by ValueDelegates.withDefault(false, this::_isDep, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Same two-version scope as isDep. The false given matches _isDepGeo's default.
    public var isDepGeo: Boolean by ValueDelegates.withDefault(false, this::_isDepGeo, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Scoped to DBNETZZUGRADAR.1 and DBNETZZUGRADAR.2 like the other reported-position flags. The
    // default argument is false, as for _isFallbackOnRepPos.
    public var isFallbackOnRepPos: Boolean by ValueDelegates.withDefault(false, this::_isFallbackOnRepPos, "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2")

    // Shares the DBNETZZUGRADAR.1/.2 scope. The false passed equals _isPosRep's constructor
    // default.
    public var isPosRep: Boolean by ValueDelegates.withDefault(false, this::_isPosRep, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Same two versions as the other DBNETZZUGRADAR flags. The false given matches the default of
    // _isRepLate.
    public var isRepLate: Boolean by ValueDelegates.withDefault(false, this::_isRepLate, "DBNETZZUGRADAR.1", "DBNETZZUGRADAR.2")

    // Scoped to DBNETZZUGRADAR.1 and DBNETZZUGRADAR.2. The false argument matches
    // _isRepPosNotOnStopL's default.
    public var isRepPosNotOnStopL: Boolean by ValueDelegates.withDefault(false, this::_isRepPosNotOnStopL, "DBNETZZUGRADAR.1",
        "DBNETZZUGRADAR.2")

    // Gated on the single version "SMARTRBL.ZAM.1.18". The 0 passed matches _minChgDur's default.
    // It is kept apart from the ungated public chgDurR, which has its own key.
    public var minChgDur: Int by ValueDelegates.withDefault(0, this::_minChgDur, "SMARTRBL.ZAM.1.18")
}
