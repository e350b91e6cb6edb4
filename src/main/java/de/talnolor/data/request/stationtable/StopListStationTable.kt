/*
 * Adapts a StopList station board to the older StationTable, StationTableEntry and Stop
 * interfaces. When StopListStationTable is built, it wraps each StopEntry of the board in a
 * StopListStationTableEntry, and each entry wraps its Stop2 in a Stop2Stop. Entry data mostly come
 * from the entry's Journey2 and its product. toMessage turns messages into GenericMessage objects
 * on each read, and fields the board lacks return fixed values such as 0, null, false or an empty
 * attribute list.
 */
package de.talnolor.data.request.stationtable

import de.talnolor.data.Attribute
import de.talnolor.data.Journey
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Message
import de.talnolor.data.Message2
import de.talnolor.data.MyCalendar
import de.talnolor.data.StationTable
import de.talnolor.data.StationTableEntry
import de.talnolor.data.Stop
import de.talnolor.data.Stop2
import de.talnolor.data.StopEntry
import de.talnolor.data.StopList
import de.talnolor.data.generic.GenericJourneyPropertyList
import de.talnolor.data.generic.GenericMessage
import de.talnolor.data.request.RequestError
import java.util.Date

/**
 * The older station table over a station board of the built repositories: its entries, their
 * journeys and stops are read from the board's StopEntry, Journey2 and Stop2.
 */
class StopListStationTable(
    private val requestParams: TalnolorStationTableRequestParams,
    private val stops: StopList,
    private val offline: Boolean,
) : StationTable {

    /**
     * Created once with the table and returned as the same instance by every getUpdateTime call.
     */
    private val updateTime = MyCalendar()

    /**
     * Built eagerly in board order: a board of three stops gives entries 0 to 2, and size reports
     * that count from then on.
     */
    private val entries = (0 until stops.size()).map { StopListStationTableEntry(stops.get(it)) }

    override fun getUpdateTime(): MyCalendar = updateTime

    override fun isOffline(): Boolean = offline

    /**
     * Null when the board carries no station table request.
     */
    override fun getReferenceJourney(): Journey2? = stops.stationTableRequest?.journey

    /**
     * An index outside 0 until size throws from the list.
     */
    override fun get(index: Int): StationTableEntry = entries[index]

    override fun size(): Int = entries.size

    override fun isDepartureTable(): Boolean = requestParams.isDepart

    /**
     * Never carries an error; StationTableSearchJob.onResult reports an empty board as
     * RESPONSE_EMPTY instead.
     */
    override fun getRequestError(): RequestError? = null

    override fun getRequestParams(): TalnolorStationTableRequestParams = requestParams

    override fun getMessage(index: Int): Message2? = stops.getMessage(index)

    override fun getMessageCount(): Int = stops.messageCount
}

/**
 * Copies each field into a new GenericMessage, so every read builds a fresh object.
 */
private fun Message2.toMessage(): Message = GenericMessage.Builder()
    .setId(messageId)
    .setHead(head)
    .setLead(lead)
    .setText(text)
    .setReferenceName(referenceName)
    .setPriority(priority)
    .setColor(color)
    .build()

/**
 * A station board entry as the older station table entry: the journey's product gives its names
 * and codes, the entry's time its date.
 */
private class StopListStationTableEntry(entry: StopEntry) : StationTableEntry {

    private val journey: Journey2 = entry.journey
    private val stop: Stop = Stop2Stop(entry.stop)
    // The entry time is fixed once, as epoch millis in a calendar; getEntryDate hands out a new
    // MyCalendar built from it on each call.
    private val entryDate = MyCalendar(Date(entry.time.toEpochMillis()))

    override fun getStop(): Stop = stop
    // The direction number and transit flags are fixed at 0 for every entry.
    override fun getDirectionNumber(): Int = 0
    override fun getTransitFlags(): Int = 0
    override fun getAttributes(): JourneyPropertyList<Attribute> = GenericJourneyPropertyList()
    override fun getEntryDate(): MyCalendar = MyCalendar(entryDate)
    override fun isImportantAttributeAvailable(): Boolean = false

    // Uses the icon's short text, or the product name when that text is null.
    override fun getShortName() = journey.product.icon.shortText ?: journey.product.name
    override fun getName() = journey.product.name
    override fun getCategory() = journey.product.category
    override fun getOperator() = journey.product.operator
    override fun getId() = journey.product.id
    override fun getAdminCode(): String? = null
    override fun getLineId() = journey.product.lineId
    override fun getLineNumber() = journey.product.lineNumber
    override fun getProductClass() = journey.product.productClass
    override fun getJourneyNumber() = journey.product.journeyNumber
    override fun getStatistics() = journey.product.statistics
    override fun getIcon() = journey.product.icon
    override fun getDetailStyle() = journey.detailStyle
    override fun getFrequency() = journey.frequency
    override fun getOrigin() = journey.origin
    override fun getDestination() = journey.destination
    override fun getHandle() = journey.handle
    // Returns the product's line number, as getLineNumber does.
    override fun getLineNumberFromContext() = journey.product.lineNumber
    override fun isSubscribable() = journey.isSubscribable
    override fun getPosition() = journey.position
    // True once the journey has a stop list, whatever isStopsAvailable reports.
    override fun hasStopSequenceLoaded() = journey.stops != null
    override fun isAllStopsAvailable() = journey.isStopsAvailable
    override fun getOverviewStyle() = journey.overviewStyle
    override fun getAllStops() = journey.stops
    override fun getProblemState() = journey.problemState
    override fun getImageUrls() = journey.imageUrls
    // Indexes the product's message list and converts that message on each call.
    override fun getMessage(index: Int): Message = journey.product.messages[index].toMessage()
    override fun getMessageCount() = journey.product.messages.size
}

/** A Stop2 as the older stop. */
private class Stop2Stop(private val stop: Stop2) : Stop {
    override fun getLocation() = stop.location
    override fun getArrivalTime() = stop.arrivalTime
    override fun getRtArrivalTime() = stop.rtArrivalTime
    override fun getDepartureTime() = stop.departureTime
    override fun getRtDepartureTime() = stop.rtDepartureTime
    /**
     * Both time zone offsets are fixed at 0 for every stop.
     */
    override fun getArrivalTimeZoneOffset() = 0
    override fun getDepartureTimeZoneOffset() = 0
    override fun isAdditionalStop() = stop.isAdditionalStop
    override fun getArrivalPlatform() = stop.arrivalPlatform
    override fun getDeparturePlatform() = stop.departurePlatform
    override fun hasArrivalPlatformChange() = stop.hasArrivalPlatformChange
    override fun hasDeparturePlatformChange() = stop.hasDeparturePlatformChange
    override fun isArrivalHideTime() = stop.isArrivalHideTime
    override fun isDepartureHideTime() = stop.isDepartureHideTime
    override fun isArrivalCanceled() = stop.isArrivalCanceled
    override fun isDepartureCanceled() = stop.isDepartureCanceled
    override fun hasArrivalApproxDelay() = stop.hasArrivalApproxDelay
    override fun hasDepartureApproxDelay() = stop.hasDepartureApproxDelay
    override fun getArrivalDelayColor() = stop.arrivalDelayColor
    override fun getDepartureDelayColor() = stop.departureDelayColor
    /**
     * Returns a new, empty attribute list on each call; indoor start and target are always null.
     */
    override fun getAttributes(): JourneyPropertyList<Attribute> = GenericJourneyPropertyList()
    override fun getIndoorStart(): Location? = null
    override fun getIndoorTarget(): Location? = null
    /**
     * Passes the index to the Stop2 and converts its message.
     */
    override fun getMessage(index: Int): Message = stop.getMessage(index).toMessage()
    override fun getMessageCount() = stop.messageCount
}
