package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_StationBoard")
class StationBoardRequest(
    /**
     * Destination of the inbound limiter
     */
    var dirLoc: HCILocation? = null,

    /**
     * changeNodes to be taken into account while routing.
     */
    @SerialName("impLocL")
    var impLocations: List<HCILocation> = listOf(),

    /**
     * @see JourneyFilter
     */
    @SerialName("jnyFltrL")
    var jnyFilters: List<JourneyFilter> = listOf(),

    /**
     * AND-filter for the max. number of direct and/or transfer stops in respect of the requested journey stations
     * (origin, destination) inside the request. To be specified including the journey stations (origin and destination).
     */
    @SerialName("locFltrL")
    var locFilters: List<LocationFilter> = listOf(),

    /**
     * station for which the station board request should be executed
     */
    var stbLoc: HCILocation? = null,

    /**
     * Specific arrival time YYYYMMDDHHmmss (with optional intermediate leading zeros) according to xs:dateTime and time
     * zone (without TZ offset)
     *
     * Note: When StbStop.sPoC is present, StbStop.aTimeS and StbStop.dTimeS need to be interpreted relative to the
     * start of the current day (midnight).
     */
    @SerialName("aTimeS")
    var arrivalTime: String? = null,

    /**
     * Specific departure time  YYYYMMDDHHmmss (with optional intermediate leading zeros) according to xs:dateTime and
     * time zone (without TZ offset)
     *
     * Note: When StbStop.sPoC is present, StbStop.aTimeS and StbStop.dTimeS need to be interpreted relative to the
     * start of the current day (midnight).
     */
    @SerialName("dTimeS")
    var departureTime: String? = null,

    /**
     * Start date (YYYYMMDD) of the journey/station board search
     */
    var date: String? = null,

    /**
     * Start date of the validity period of jnyFltrL.jny.dateS (YYYYMMDD). If not existing it is the same as date.
     */
    @SerialName("dateB")
    var dateBegin: String? = null,

    /**
     * End date of the validity period of jnyFltrL.jny.dateS (YYYYMMDD). If not existing it is the same as date.
     */
    @SerialName("dateE")
    var dateEnd: String? = null,

    /**
     * Duration in minutes.
     * Must be used together with parameter date. To get stops between 22:00 - 02:00 for example, one would start at
     * 22:00 (date and time) and choose 240 to get all journey stops for four hours
     */
    @SerialName("dur")
    var duration: Int = 0,

    /**
     * Parameter, to enhance getJny = 0 by returning cancelled journeys as well as non cancelled ones.
     * If getCancelledJnys = 1, insider subsequential calls all journeys, even cancelled also according to getJny = 1
     * and arbitrary values of query parameter protMode are returned.
     */
    @SerialName("getCancelledJnys")
    var cancelledJourneys: Boolean = true,

    /**
     * The return of all journeys with the arrival / departure at the same time as the currently requested point in time
     * can be controlled with this boolean parameter.
     *
     * false - These journeys are NOT returned
     * true  - These journeys will be returned ("default")
     */
    @SerialName("getJnySameTime")
    var jnySameTime: Boolean = true,

    /**
     * A filter of not-realtime delivered time is controlled by this boolean parameter.
     * After usage, the output might contain other trains beside the requested ones.
     *
     * false - No filtering
     * true  - RTD filtering on
     */
    @SerialName("getPlannedOnly")
    var plannedOnly: Boolean = false,

    /**
     * switch for the evaluation of train compositions given via the parameter `trainComposition`
     *
     * false - Train compositions are processed via the result of JourneyDetails request (HID), if the train composition is requested
     * true  - Train compositions are processed via the service, the Board request refers on
     */
    @SerialName("getSimpleTrainComposition")
    var simpleTrainComposition: Boolean = false,

    /**
     * switch for the output of train compositions
     *
     * false - TrainComposition information 'tcocX' is not requested; a journey detail request HID is required to obtain the train composition
     * true  - TrainComposition information 'tcocX' is requested from a board request
     */
    @SerialName("getTrainComposition")
    var trainComposition: Boolean = false,

    /**
     * switch for requesting only station board entries with real time information (= RTE, RTA)
     *
     * false - No RTD-filtering, default
     * true  - RTE/RTA filtering on
     */
    @SerialName("getWithRtOnly")
    var withRtOnly: Boolean = false,

    @SerialName("grpMode")
    var groupMode: GroupMode2 = GroupMode2.NONE,

    /**
     * Journey identifier.
     * With the parameters date and jid arrival and departure board for the stations, passed by the journey, can be
     * requested.
     *
     * Exists for arrival-/departure board
     */
    @SerialName("jid")
    var journeyId: String? = null,

    /**
     * Maximum number of journeys to return.
     * If maxJny = -1 there is no limit of the number of returned journeys.
     */
    @SerialName("maxJny")
    var maxJourneys: Int = 50,

    /**
     * Parameter for time change of a journey.
     * For minDur negative values are not allowed.
     *
     * minDur = -1 - Any time change (no time filtering)
     * minDur = 0  - Journeys without time change
     */
    @SerialName("minDur")
    var minDuration: Int = -1,

    /**
     * Switch PER ceased functionality (JourneyFlag)
     *
     * When input board request, start station (current stop) carry the attribute "Per arrival" an Arrival should be
     * requested / and vice versa.
     *
     * To activate this functionality, following combination has to be allowed:
     * input board request,
     * per  - set
     * type - `DEP`
     * stbFltrEquiv - `true`
     * liveSearch - `false`
     *
     * false - no PER interruption,
     * true  - node processed as an external node, which causes, that the arrival is checked
     */
    @SerialName("per")
    var period: Boolean = false,

    /**
     * If pslMode = FB, Backward routing continued from the end of this trip and provided
     * with max. this number of stops (including the backward routing start and stop). If -1,
     * there is no limit of stops for backward routing.
     */
    @SerialName("pslMaxStops")
    var pslMaxStops : Int = -1,

    /**
     * The element "PSL" (SPNV-Parameter) allows the support of the SPNV-modifications
     * during the route planning within the results of the journey and stop place search.
     * "OFF" is default
     */
    @SerialName("pslMode")
    var pslMode: PslMode = PslMode.OFF,

    /**
     * QrCode (multiple type) used to retrieve which train you're on while in the train.
     */
    @SerialName("qrCode")
    var qrCode: String? = null,

    /**
     * Parameter to influence the sort order of the result entries
     *
     * `A` - Sort by arrival
     * `D` - Sort by departure
     * `N` - Sort ignoring timing (old invocations)
     * `PT` - Station board specific
     *
     * Default: `PT`
     */
    @SerialName("sort")
    var sort : SortType = SortType.PT,

    /**
     * Specific arrival/departure time (format HHMM).
     *
     * If date extends to a full date, this is no longer based on the current day but on the traffic day
     */
    @SerialName("time")
    var time: String? = null,

    /**
     * Indicator to follow arrivals / departures if the board is refreshed
     *
     * `A` - Enumerate only arrivals following the specified one
     * `D` - enumerates only departures following the specified one
     * `N` - Enumerate any entry following the specified one (old invocations)
     */
    @SerialName("type")
    var type : StationBoardType = StationBoardType.DEP,

    /**
     * Same format as jny.wDays.dbL
     */
    @SerialName("wDays")
    var wDays: String? = null,

    /**
     * With this parameter the map section around the requested location will be refitted.
     * zoom = 1 denotes an extreme zoom-in into the map and zoom = i should denote a zoom
     * out by a factor of 2i-1.
     *
     * This parameter is mandatory in map requests and optional for location request
     */
    @SerialName("zoom")
    var zoom: Int? = null,
) : HCIServiceRequest() {

    // View of [withRtOnly] bound to the "BVG.2" extension, defaulting to false
    var getWithRtOnly: Boolean by ValueDelegates.withDefault(false, WithRtOnlyProperty(this) as kotlin.reflect.KMutableProperty0<Boolean>, "BVG.2")
}
