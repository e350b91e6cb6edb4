/*
 * Builds HCI service requests for a push-subscription backend: user accounts, notification
 * channels, subscriptions of several kinds, deletions and detail lookups. Each public method wraps
 * one or more request objects in HCIServiceRequestFrame, usually with createDefaultOptions() as
 * config, and hands the frame list to buildRequest from BaseHciHandler. saveAbo dispatches on the
 * PushAbo subtype to one of the build* helpers, which fills one subscription slot, and then sends
 * a create or an update depending on whether the abo already has an id. The constructor's
 * optionsHandlers map is shared by the BAIM check and by the connection request converter used for
 * interval subscriptions.
 */
package de.talnolor.hci.handler

import de.talnolor.data.Alert
import de.talnolor.data.BaimAware
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DateTimeValue
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.LinePushAbo
import de.talnolor.data.OperationDays
import de.talnolor.data.PushAbo
import de.talnolor.data.RegionPushAbo
import de.talnolor.data.hci.formatTimeDiff
import de.talnolor.data.hci.hasBaimParam
import de.talnolor.data.hci.formatPauseLimit
import de.talnolor.data.hci.toHciDate
import de.talnolor.data.hci.toHciTime
import de.talnolor.hci.handler.converter.ConnectionRequestBuilder
import de.talnolor.hci.handler.converter.ConnectionRequestConverter2
import de.talnolor.hci.handler.converter.LocationConverter
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.ChannelType
import de.talnolor.hci.model.FilterMode
import de.talnolor.hci.model.FilterType
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequestSubscrChannelUpdate
import de.talnolor.hci.model.HCISubscrChannel
import de.talnolor.hci.model.HCISubscrHysteresisCon
import de.talnolor.hci.model.HCISubscrIntvl
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.JourneyFilter
import de.talnolor.hci.model.MonitorFlag
import de.talnolor.hci.model.ServiceDays
import de.talnolor.hci.model.StatSubscr
import de.talnolor.hci.model.StatusCode
import de.talnolor.hci.model.SubscrChannelCreateRequest
import de.talnolor.hci.model.SubscrChannelOption
import de.talnolor.hci.model.SubscrCreateRequest
import de.talnolor.hci.model.SubscrDeleteRequest
import de.talnolor.hci.model.SubscrJourney
import de.talnolor.hci.model.SubscrOptionType
import de.talnolor.hci.model.SubscrSearchRequest
import de.talnolor.hci.model.SubscrType
import de.talnolor.hci.model.SubscrUpdateRequest
import de.talnolor.hci.model.SubscrUserCreateRequest
import de.talnolor.hci.model.SubscrUserDeleteRequest
import de.talnolor.hci.model.SubscrUserDetailsRequest
import de.talnolor.hci.model.SubscrUserUpdateRequest
import de.talnolor.hci.model.SubscribedConnection
import de.talnolor.hci.model.SubscriptionDetails
import de.talnolor.hci.model.SubscriptionRss
import de.talnolor.hci.model.ChannelDeleteRequest
import de.talnolor.hci.parser.PushAboParser
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import java.io.IOException
import java.util.Locale

/**
 * The base handler receives null as its last argument. optionsHandlers is looked up by key; the
 * shown code reads the "baim" entry and passes the whole map to ConnectionRequestConverter2.
 */
class SubscriptionRequestHandler(
    version: String,
    endpoint: String?,
    authentication: HciInterfaceAuthentication?,
    configuration: HciInterfaceConfiguration?,
    client: HciInterfaceClient?,
    private val optionsHandlers: Map<String, HciOptionHandler<*>>,
) : BaseHciHandler(version, endpoint, authentication, configuration, client, null) {

    val parser: PushAboParser = PushAboParser()


    /**
     * Request to search for push messages
     *
     * @return HCI request
     */
    fun searchSubscriptions(userId: String): HCIRequest {
        // One frame with id "0" carrying only the user id; the same single-frame pattern is used
        // by the user and channel methods below.
        val request = SubscrSearchRequest(userId)
        return buildRequest(
            listOf(
                HCIServiceRequestFrame(
                    request,
                    HCIServiceMethod.SUBSCR_SEARCH,
                    config = createDefaultOptions(),
                    id = "0"
                )
            )
        )
    }

    /**
     * Fetches the account record for userId in one SUBSCR_USER_DETAILS frame.
     */
    fun getUserDetails(userId: String): HCIRequest {
        val request = SubscrUserDetailsRequest(userId)
        return buildRequest(
            listOf(
                HCIServiceRequestFrame(
                    request, HCIServiceMethod.SUBSCR_USER_DETAILS, config = createDefaultOptions(), id = "0"
                )
            )
        )
    }

    /**
     * Request to create a new push account
     */
    fun createUser(): HCIRequest {
        // The create request is built with no arguments, so no user id is sent; the new account's
        // id is expected in the response.
        return buildRequest(
            listOf(
                HCIServiceRequestFrame(
                    req = SubscrUserCreateRequest(),
                    meth = HCIServiceMethod.SUBSCR_USER_CREATE,
                    config = createDefaultOptions(),
                    id = "0"
                )
            )
        )
    }

    /**
     * Only the user id is put into the update request; no other account fields are set here.
     */
    fun updateUser(userId: String): HCIRequest {
        return buildRequest(
            listOf(
                HCIServiceRequestFrame(
                    req = SubscrUserUpdateRequest(userId = userId),
                    meth = HCIServiceMethod.SUBSCR_USER_UPDATE,
                    config = createDefaultOptions(),
                    id = "0"
                )
            )
        )
    }

    /**
     * The option type is mapped by enum name, so Alert.Entry types and SubscrOptionType must share
     * constant names for fromName to resolve them.
     */
    private fun convertChannelOption(option: Alert.Entry) =
        SubscrChannelOption(SubscrOptionType.fromName(option.type.name), option.value)

    /**
     * Full channel mapping used by updateChannel. Note the field pairing: description goes to
     * address and subtitle goes to language.
     */
    private fun convertChannel(channel: Alert) = HCISubscrChannel(
        channelId = channel.id,
        options = channel.entries.map { convertChannelOption(it) },
        subscrTypes = convertSubscriptionTypes(channel.targets),
        active = channel.isEnabled,
        address = channel.description,
        language = channel.subtitle,
        name = channel.name,
        type = ChannelType.fromName(channel.type.name),
    )

    /**
     * Categories are mapped to SubscrType by name, in list order; an empty list gives an empty
     * list.
     */
    private fun convertSubscriptionTypes(list: List<Alert.Category>) = list.map { SubscrType.fromName(it.name) }

    /**
     * Set a push notification set of requests
     *
     * @param userId  user identification
     * @param abo     the push abo
     * @param activeChannels the channels to which the alert should belong to
     * @return the HCI request
     */
    @Throws(IOException::class)
    fun saveAbo(
        userId: String,
        abo: PushAbo,
        activeChannels: List<Alert>
    ): HCIRequest {
        // The matching branch of the when below fills one of these four slots; the others stay
        // null in the create or update request.
        var con: SubscribedConnection? = null
        var timetable: SubscrJourney? = null
        var interval: HCISubscrIntvl? = null
        var region: StatSubscr? = null

        // Connection and journey abos also get a hysteresis config from buildNotifyConfig;
        // interval and region abos do not. LinePushAbo shares the region slot (statSubscr) through
        // buildTimetableAbo. Any other PushAbo type throws IllegalArgumentException.
        when (abo) {
            is IntervalPushAbo -> interval = buildIntervalAbo(abo, convertMonitorFlags(abo))
            is JourneyPushAbo -> timetable = buildJourneyAbo(abo, convertMonitorFlags(abo), buildNotifyConfig(abo))
            is ConnectionPushAbo -> con = buildConnectionAbo(abo, convertMonitorFlags(abo), buildNotifyConfig(abo))
            is RegionPushAbo -> region = buildRegionAbo(abo, convertMonitorFlags(abo))
            is LinePushAbo -> region = buildTimetableAbo(abo)
            else -> throw IllegalArgumentException("Push Type not Supported")
        }

        // Only channel ids are sent for the abo's channels; all other channel fields keep their
        // defaults.
        val channels = activeChannels.map { HCISubscrChannel(it.id) }

        // An empty id marks a new subscription, which gets SUBSCR_CREATE. Any other id is parsed
        // with toInt for SUBSCR_UPDATE, so a non-numeric id throws NumberFormatException.
        val request = if (abo.id == "") {
            val repetitionCode = getRepetitionCode(abo)
            SubscrCreateRequest(
                userId = userId,
                channels = channels,
                connSubscr = con,
                intervalSubscr = interval,
                journeySubscr = timetable,
                statSubscr = region,
                nPass = repetitionCode,
            ).also { it.baim = isBaimEnabled(abo) }.let {
                // No frame id is given here. The config is set once after the branch, so both the
                // create and the update frame get the default options.
                HCIServiceRequestFrame(
                    req = it,
                    meth = HCIServiceMethod.SUBSCR_CREATE
                )
            }

        } else {
            val repetitionCode = getRepetitionCode(abo)
            SubscrUpdateRequest(
                subscrId = abo.id.toInt(),
                userId = userId,
                channels = channels,
                conSubscr = con,
                intvlSubscr = interval,
                jnySubscr = timetable,
                statSubscr = region,
                passCount = repetitionCode,
            ).also { it.baim = isBaimEnabled(abo) }.let {
                HCIServiceRequestFrame(
                    req = it,
                    meth = HCIServiceMethod.SUBSCR_UPDATE
                )
            }
        }

        request.config = createDefaultOptions()

        return buildRequest(
            listOf(request)
        )
    }

    /**
     * Maps the abo to the pass count. A repeating connection gives 0 and a one-off connection
     * gives 1. An interval abo always gives 0. Every other type gives null.
     */
    private fun getRepetitionCode(abo: PushAbo): Int? {
        if (abo is ConnectionPushAbo) {
            return if (abo.isRepetitionSet) {
                0
            } else {
                1
            }
        } else if (abo is IntervalPushAbo) {
            return 0
        }
        return null
    }

    private fun isBaimEnabled(abo: PushAbo): Boolean {
        // Requires both that the abo implements BaimAware and that hasBaimParam accepts its
        // reqParams. If no "baim" handler is registered, the map lookup yields null and that null
        // is what hasBaimParam receives.
        return (abo is BaimAware) && hasBaimParam(abo.reqParams, optionsHandlers["baim"])
    }

    @Throws(IOException::class)
    private fun formatWeekdays(weekdays: BooleanArray): String {
        // One character per array slot, in order: for example [true, false, true] becomes "101".
        // An empty array gives an empty string.
        return weekdays.joinToString("") { selected: Boolean -> if (selected) "1" else "0" }
    }

    /**
     * Creates an RSS feed subscription bound to one channel, given only by its id. Unlike most
     * other frames here, this one is sent without an explicit frame id.
     */
    fun createFeedSubscription(userId: String, channelId: String, feedurl: String): HCIRequest {
        val rss = SubscriptionRss(
            rssAddress = feedurl,
        )

        val channels = listOf(
            HCISubscrChannel(
                channelId = channelId,
            )
        )

        val request = SubscrCreateRequest(
            userId = userId,
            channels = channels,
            rssSubscr = rss
        )

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_CREATE, createDefaultOptions()))
        )
    }

    /**
     * Builds the subscription for a connection abo
     */
    @Throws(IOException::class)
    fun buildConnectionAbo(
        abo: ConnectionPushAbo,
        monitorFlags: List<MonitorFlag>,
        config: HCISubscrHysteresisCon,
    ): SubscribedConnection {
        // The abo's request date is the first service day; without it no subscription can be
        // built.
        val date = abo.reqParams.date ?: throw IllegalArgumentException("connection date must not be null")

        // A repeating connection runs from the date to timetableEnd (null if timetableEnd is
        // unset), limited to the days in buildWeekdayBits. A one-off connection uses the date as
        // both start and end, which makes it a single day.
        val serviceDays = ServiceDays(startDate = toHciDate(date))
        if (abo.isRepetitionSet) {
            serviceDays.endDate = abo.timetableEnd?.run(::toHciDate)
            serviceDays.pattern = buildWeekdayBits(abo)
        } else {
            serviceDays.endDate = toHciDate(date)
        }

        // The connection is identified by its reconstruction key, and a missing key throws before
        // any request is built.
        return SubscribedConnection(
            serviceDays = serviceDays,
            ctxRecon = abo.connection.reconstructionKey ?: throw IllegalArgumentException("reconstruction key must not be null"),
            hysteresis = config,
            monitorFlags = monitorFlags
        )
    }

    fun buildNotifyConfig(abo: PushAbo): HCISubscrHysteresisCon {
        val notifyInitialDelay = abo.notifyInitialDelay
        val notifyLeadTime = abo.notifyLeadTime
        // -1 is treated as "not set" and sent as null; any other value, zero included, is passed
        // through.
        val notifyDepartureWithoutRTMin = abo.notifyDepartureWithoutRTMin.takeIf { it != -1 }

        // The lead time becomes the arrival preview time, and the initial delay becomes the
        // notification start.
        return HCISubscrHysteresisCon(
            notifyArrivalPreviewTime = notifyLeadTime,
            notificationStart = notifyInitialDelay,
            notifyDepartureWithoutRT = notifyDepartureWithoutRTMin
        )
    }

    /**
     * calculates data needed for interval abo
     * period actually is the time difference between intervalEnd and intervalBegin
     */
    @Throws(IOException::class)
    fun buildIntervalAbo(abo: IntervalPushAbo, monitorFlags: List<MonitorFlag>): HCISubscrIntvl {
        // A repeating interval starts at a freshly created DateTimeValue and carries a weekday
        // string rather than an end date and pattern. A one-off interval uses the request date as
        // its only start date and throws if that date is missing.
        var serviceDays: ServiceDays

        if (abo.isRepetitionSet) {
            serviceDays = ServiceDays(
                startDate = toHciDate(DateTimeValue()),
                weekdays = formatWeekdays(abo.selectedWeekdays)
            )

        } else {
            val date = abo.reqParams.date ?: throw IllegalArgumentException("connection date must not be null")
            serviceDays = ServiceDays(startDate = toHciDate(date))
        }

        // A null pause limit clears it.
        serviceDays.pauseLimit = abo.pauseLimit?.let { formatPauseLimit(it) }

        // re-use ConnectionRequestConverter2 to convert the reqParams to a request we can send
        val requestBuilder = ConnectionRequestBuilder(emptyList(), emptyList())
        // The converter fills requestBuilder from the abo's reqParams; the locations, vias and
        // filters read below come from that builder. extraConverter and configuration come from
        // the base handler.
        ConnectionRequestConverter2(configuration, optionsHandlers, extraConverter, null).convertRequest(requestBuilder, abo.reqParams)

        // Period in minutes between interval begin and end: for example, begin 07:00 and end 08:30
        // give 90.
        val period = abo.getIntervalEnd().minutesSince(abo.getIntervalBegin()).toInt()

        // Only the first start and end location are used. An empty list throws
        // IndexOutOfBoundsException, and a location that is not an HCILocation throws
        // ClassCastException.
        return HCISubscrIntvl(
            depLoc = requestBuilder.startLocations()[0] as HCILocation,
            arrLoc = requestBuilder.endLocations()[0] as HCILocation,
            serviceDays = serviceDays,
            period = period,
            time = abo.getIntervalBegin().toHciTime(),

            viaLocL = requestBuilder.viaLocations().map { it.loc },
            jnyFltrL = requestBuilder.filters(),
            monitorFlags = monitorFlags
        )
    }

    /**
     * calculates data needed for a journey abo
     */
    @Throws(IOException::class)
    fun buildJourneyAbo(
        abo: JourneyPushAbo,
        monitorFlags: List<MonitorFlag>,
        config: HCISubscrHysteresisCon,
    ): SubscrJourney {
        //define bitfield
        val beginDate = abo.journeyDepartureTime ?: throw IllegalArgumentException("departure time must not be null")
        // Same service-day rules as buildConnectionAbo, but anchored on the journey's departure
        // time instead of the request date.
        val serviceDays = ServiceDays(startDate = toHciDate(beginDate))
        if (abo.isRepetitionSet) {
            serviceDays.endDate = abo.timetableEnd?.run(::toHciDate)
            serviceDays.pattern = buildWeekdayBits(abo)
        } else {
            serviceDays.endDate = toHciDate(beginDate)
        }

        // Arguments are positional, so their order must match the SubscrJourney constructor: the
        // arrival location ref comes before the departure location ref. A missing journey handle
        // throws.
        return SubscrJourney(
            serviceDays,
            abo.journey.handle?.data ?: throw IllegalArgumentException("journey handle data is required"),
            LocationConverter.toLocationRef(abo.journeyArrivalLocation),
            LocationConverter.toLocationRef(abo.journeyDepartureLocation),
            config,
            monitorFlags,
            aTime = abo.journeyArrivalTime?.let {
                // The arrival is sent as its time from the departure's day on. It is left null
                // when there is no arrival time.
                formatTimeDiff(it, beginDate)
            },
            dTime = beginDate.toHciTime()
        )
    }

    /***
     * calculate data needed for timetableAbo
     */
    @Throws(IOException::class)
    fun buildTimetableAbo(abo: LinePushAbo): StatSubscr {
        // Line subscriptions always start from a freshly created DateTimeValue; the abo supplies
        // no start date.
        val beginDate = DateTimeValue()

        // One include filter of type PID whose value is the abo's name.
        val filters = JourneyFilter(
            type = FilterType.PID,
            mode = FilterMode.INC,
            value = abo.name
        )

        val serviceDays = ServiceDays(startDate = toHciDate(beginDate), weekdays = formatWeekdays(abo.selectedWeekdays))

        //Add Date information
        val beginTime: DateTimeValue? = abo.intervalBegin
        // A start time is set only with an intervalBegin. An end time is set only when an
        // intervalEnd exists as well.
        if (beginTime != null) {
            serviceDays.startTime = beginTime.toHciTime()
            val endTime: DateTimeValue? = abo.intervalEnd
            if (endTime != null) {
                serviceDays.endTime = endTime.toHciTime()
            }
        }
        // Unlike buildRegionAbo, no monitor flags are passed, and no region id is set.
        return StatSubscr(
            journeyFilters = listOf(filters),
            serviceDays = serviceDays
        )
    }

    private fun convertMonitorFlags(abo: PushAbo): List<MonitorFlag> {
        // Flag names are uppercased with Locale.ROOT before lookup, so "delay" resolves as "DELAY"
        // regardless of the device locale. A null flag list gives an empty list.
        return abo.monitorFlags?.map { MonitorFlag.fromName(it.uppercase(Locale.ROOT)) } ?: emptyList()
    }

    fun buildRegionAbo(abo: RegionPushAbo, monitorFlags: List<MonitorFlag>): StatSubscr {
        // A region subscription carries only the flags and the region id, with no service days.
        val regionId = abo.regionId
        return StatSubscr(
            flags = monitorFlags,
            regionId = regionId
        )
    }

    /**
     * Deletes the abo
     *
     * @param userId  user identification
     * @return the HCI request
     */
    fun deleteSubscription(userId: String, id: String): HCIRequest {
        // The id is parsed with toInt, so a non-numeric id throws NumberFormatException before any
        // request is built.
        val request = SubscrDeleteRequest(
            subscrId = id.toInt(),
            userId = userId
        )

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_DELETE, createDefaultOptions()))
        )
    }
    /**
     * Deletes multiple subscriptions at once
     */
    fun deleteSubscriptions(userId: String, ids: Iterable<String>): HCIRequest {
        // One delete frame per id, with the frame id set to the list index so that responses can
        // be matched by position. For example, ids ["12", "40"] give frames "0" and "1". An empty
        // iterable yields a request with no frames.
        val subscrIDs: List<HCIServiceRequestFrame> = ids.mapIndexed { i, n ->
            val request = SubscrDeleteRequest(
                subscrId = n.toInt(),
                userId = userId
            )
            HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_DELETE, createDefaultOptions(), id = i.toString())
        }
        return buildRequest(
            subscrIDs
        )
    }
    /**
     * Sends a single SUBSCR_USER_DELETE frame for the user rather than deleting subscriptions one
     * by one.
     */
    fun deleteUserSubscriptions(userId: String): HCIRequest {
        val request = SubscrUserDeleteRequest(
            userId = userId
        )

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_USER_DELETE, createDefaultOptions(), id = "0"))
        )
    }

    /**
     * Build the Value for the Weekdays in ServiceDays
     * the value is calculated by selecting the corresponding bit for a weekday from the "selectableWeekdaysBitfield"
     * only days from the abo start date on are taken into account
     */
    @Throws(IOException::class)
    fun buildWeekdayBits(operationDays: OperationDays): String {
        // The bitfield has one character per day counted from timetableBegin, with '1' meaning the
        // day is selectable.
        val selectableWeekdaysBitfield: String = operationDays.selectableWeekdaysBitfield
            ?: throw IllegalArgumentException("Bitfield not available")

        val timetableBegin = operationDays.timetableBegin ?: throw IllegalArgumentException("TimetableBegin not available")
        // The weekday selection is only available on PushAbo, so any other OperationDays
        // implementation throws here.
        val selectedWeekdays = (operationDays as? PushAbo)?.selectedWeekdays ?: throw IllegalArgumentException("SelectedWeekdays not available")
        val startDate: DateTimeValue = operationDays.aboStartDate ?: DateTimeValue()

        // Offsets run from the start date's position in the bitfield up to its end, so the result
        // has one character per day from the start date on. If the start date lies past the
        // bitfield, the range is empty and the result is "".
        val range = (startDate.daysSinceBase() - timetableBegin.daysSinceBase()) until selectableWeekdaysBitfield.length
        // The check it >= 0 comes first, so days before timetableBegin are '0' without indexing.
        // Example: timetableBegin at day 100, start at day 102, bitfield "1111111", and only
        // weekday slots 0 and 1 selected. Offsets 2..6 map to slots 4,5,6,0,1, which gives
        // "00011".
        val collection = range.map {
            val i = (timetableBegin.daysSinceBase() + it) % 7
            (it >= 0 && selectableWeekdaysBitfield[it] == '1' && selectedWeekdays[i])
        }
        return formatWeekdays(collection.toBooleanArray())
    }

    /**
     * set Snooze on an push abo
     */
    @Throws(IOException::class)
    fun updateSnoozeState(
        userId: String,
        isSnoozing: Boolean,
        abo: IntervalPushAbo,
        activeChannels: List<Alert>
        ): HCIRequest {
        // The snooze update rebuilds the whole interval subscription from the abo. When snoozing
        // ends, the pause limit is cleared; while snoozing it keeps the value buildIntervalAbo
        // set.
        val interval = buildIntervalAbo(abo, convertMonitorFlags(abo))

        if (!isSnoozing) {
            interval.serviceDays.pauseLimit = null
        }

        // The id is parsed with toInt. The status is SNOOZED_TODAY while snoozing and ACTIVE
        // otherwise, and the channels are sent by id only.
        val request = SubscrUpdateRequest(
            subscrId = abo.id.toInt(),
            userId = userId,
            intvlSubscr = interval,
            channels = activeChannels.map { HCISubscrChannel(it.id) },
            status = if (isSnoozing) StatusCode.SNOOZED_TODAY  else StatusCode.ACTIVE
            ).also { it.baim = isBaimEnabled(abo) }

        return buildRequest(
            listOf(
                HCIServiceRequestFrame(
                    request, HCIServiceMethod.SUBSCR_UPDATE, config = createDefaultOptions()
                )
            )
        )
    }
    fun createChannel(userId: String,
                      name: String?,
                      supportedSubscriptions: List<Alert.Category>,
                      subtitle: String?,
                      customerType: String?): HCIRequest {
        // The channel type is always ANDROID, whatever the caller passes.
        val client = ChannelType.ANDROID

        val types = convertSubscriptionTypes(supportedSubscriptions)

        val request = SubscrChannelCreateRequest(
            type = client,
            userId = userId,
            subscrTypes = types,
            name = name,
            language = subtitle
        )

        // The customer-type option is added only when a value is given; otherwise the request
        // keeps its default options. The identity check against null behaves the same as !=.
        if (customerType !== null) {
            val options = listOf(SubscrChannelOption(SubscrOptionType.CUSTOMER_TYPE, customerType))
            request.options = options
        }

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_CHANNEL_CREATE, config = createDefaultOptions(), id = "0"))
        )
    }

    fun deleteChannel(userId: String, channelId: String): HCIRequest {
        // Removes one channel of the user, identified by channelId.
        val request = ChannelDeleteRequest(userId = userId, channelId = channelId)

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_CHANNEL_DELETE, createDefaultOptions(), id = "0"))
        )
    }

    fun updateChannel(userId: String, channel: Alert): HCIRequest {
        // The channel is sent in full through convertChannel, so every mapped field is
        // overwritten, not only the ones that changed.
        val request = HCIServiceRequestSubscrChannelUpdate(userId = userId,
        channel = convertChannel(channel))

        return buildRequest(
            listOf(HCIServiceRequestFrame(request, HCIServiceMethod.SUBSCR_CHANNEL_UPDATE, createDefaultOptions(), id = "0"))
        )
    }

    fun getAboDetails(userId: String, aboIds: List<String>, channelId: String?): HCIRequest {
        // The search frame always comes first and is followed by one SUBSCR_DETAILS frame per id
        // in list order. None of these frames gets an explicit id.
        val result = mutableListOf(
            HCIServiceRequestFrame(SubscrSearchRequest(userId), HCIServiceMethod.SUBSCR_SEARCH, config = createDefaultOptions())
        )

        for (id in aboIds) {
            result.add(
                HCIServiceRequestFrame(SubscriptionDetails(subscrId = id.toInt(), userId = userId, channelId = channelId), HCIServiceMethod.SUBSCR_DETAILS,
                    createDefaultOptions())
            )
        }

        return buildRequest(result)
    }

}
