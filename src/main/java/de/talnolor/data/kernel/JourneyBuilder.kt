/*
 * Reads a native journey's details once, in the constructor, and copies them into Kotlin lists:
 * stops, text properties, notes, attributes and per-stop product classes. Later queries are
 * answered from this snapshot. The init block runs all reads inside useTrain, and readStops must
 * come first because the note and product-class readers index into stations. Each find method
 * first maps a location and time to a stop index with findStopIndex. It then matches that index
 * against each text's Restriction range. buildJourney packages the stops, attributes, departure
 * and station texts and journey notes into an offline StopSequence.
 */
package de.talnolor.data.kernel

import de.talnolor.data.DateTimeValue
import de.talnolor.data.JourneyProperty
import de.talnolor.data.Location
import de.talnolor.data.Message2
import de.talnolor.data.OperationDays2
import de.talnolor.data.Restriction
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.jni.HLibTrainHandle
import de.talnolor.jni.JourneyDetails
import de.talnolor.utils.KernelResourceProvider

/**
 * The constructor keeps no reference to the handle; every read happens during init.
 */
class JourneyBuilder(handle: HLibTrainHandle, kernelResourceProvider: KernelResourceProvider) {

    private val resourceProvider: KernelResourceProvider
    private val stations: MutableList<Stop2>
    private val attributes: MutableList<JourneyProperty<OperationDays2>>
    private val stationTexts: MutableList<JourneyProperty<String>>
    private val departureTexts: MutableList<JourneyProperty<String>>
    private val arrivalTexts: MutableList<JourneyProperty<String>>
    private val connectionTexts: MutableList<JourneyProperty<String>>
    private val journeyNotes: MutableList<Message2>
    private var startDate: DateTimeValue? = null
    /**
     * These are set by readProductClasses at the end of init, with one entry per station in
     * station order.
     */
    private lateinit var arrProductClasses: List<Int>
    private lateinit var depProductClasses: List<Int>

    init {
        stations = mutableListOf()
        journeyNotes = mutableListOf()
        attributes = mutableListOf()
        stationTexts = mutableListOf()
        departureTexts = mutableListOf()
        arrivalTexts = mutableListOf()
        connectionTexts = mutableListOf()
        resourceProvider = kernelResourceProvider
        // The reads run in a fixed order. readJourneyNotes may write into stations[firstIndex],
        // and readProductClasses sizes its lists from stations, so both need readStops to have run
        // already.
        JourneyDetails(handle).useTrain { train ->
            startDate = train.date.useDate { KernelConverter.writeDate(it) }
            readStops(train)
            readTexts(train, departureTexts, 0)
            readTexts(train, arrivalTexts, 6)
            readTexts(train, connectionTexts, 7)
            readJourneyNotes(train)
            readAttributes(train)
            readStationTexts(train)
            readProductClasses(train)
        }
    }

    private fun readStops(train: JourneyDetails) {
        // The stop count is taken from train.changeTotal, and stops are read by index from 0.
        val stopCount = train.changeTotal
        for (i in 0 until stopCount) {
            train.getStop(i).useStop {
                stations.add(it.toStop(resourceProvider))
            }
        }
    }

    /**
     * Arrival and connection texts are not passed here; they can only be reached through
     * findArrivalText and findConnectionText.
     */
    fun buildJourney(): StopSequence {
        return StopSequence(startDate, stations, attributes, departureTexts, stationTexts,
            isOffline = true, messages = journeyNotes)
    }

    /**
     * Returns null if the stop is not found or no property matches. Otherwise it returns the first
     * matching item in list order. A property with no restriction matches any found stop. A
     * negative lastIndex leaves the range open at the end. For a range from 2 to 5, a departure
     * matches stops 2 to 4, or 2 to 5 with forArrival, and an arrival matches stops 3 to 5.
     */
    private fun findText(
        data: List<JourneyProperty<String>>,
        location: Location,
        time: Int,
        departure: Boolean,
        forArrival: Boolean = false
    ): String? {
        val index = findStopIndex(location, time, departure)
        if (index < 0) return null
        data.forEach { property ->
            if (property.restriction == null) return property.item
            val firstIndex = property.restriction.firstStopIndex
            val lastIndex = property.restriction.lastStopIndex
            if (departure && index >= firstIndex && (index < lastIndex || forArrival && index == lastIndex || lastIndex < 0)) return property.item
            if (!departure && index > firstIndex && (index <= lastIndex || lastIndex < 0)) return property.item
        }
        return null
    }

    fun findConnectionText(location: Location, time: Int, departure: Boolean): String? =
        findText(connectionTexts, location, time, departure)

    fun findArrivalText(location: Location, time: Int, departure: Boolean): String? =
        findText(arrivalTexts, location, time, departure)

    fun findDepartureText(location: Location, time: Int, departure: Boolean): String? =
        findText(departureTexts, location, time, departure)

    /**
     * Stations are searched by departure time, and forArrival lets the last stop of a range match
     * too.
     */
    fun findStationText(location: Location, time: Int): String? =
        findText(stationTexts, location, time, true, true)

    /**
     * Scans the stations in order and returns the first whose location is equal and whose chosen
     * time matches. For example, a stored 2510 matches a query of 110, since both give 110 modulo
     * 2400.
     */
    private fun findStopIndex(location: Location, time: Int, departure: Boolean): Int {
        for (i in stations.indices) {
            if (stations[i].location == location) {
                // Times are compared modulo 2400 so that a day offset is ignored
                if (departure && stations[i].departureTime % 2400 == time % 2400) return i
                if (!departure && stations[i].arrivalTime % 2400 == time % 2400) return i
            }
        }
        return -1
    }

    /**
     * Returns 0 when no stop matches. Otherwise it indexes the product-class list for the chosen
     * direction, which has the same length as stations.
     */
    fun findProductClass(location: Location, time: Int, departure: Boolean): Int {
        val stopIndex = findStopIndex(location, time, departure)
        if (stopIndex < 0) {
            return 0
        }
        return if (departure) depProductClasses[stopIndex] else arrProductClasses[stopIndex]
    }

    /**
     * Each entry from 0 to sectionTotal with a non-null operator becomes a station text restricted
     * to the stop range that fetchTimes returns.
     */
    private fun readStationTexts(train: JourneyDetails) {
        val operatorCount = train.sectionTotal
        for (i in 0 until operatorCount) {
            val operator = KernelConverter.fromHLibString(train.getOperator(i))
            if (operator != null) {
                // The one-element arrays act as output parameters that the native fetch call
                // fills.
                val firstIndex = IntArray(1)
                val lastIndex = IntArray(1)
                train.fetchTimes(i, firstIndex, lastIndex)
                val restriction = Restriction(firstIndex[0], lastIndex[0], null)
                stationTexts.add(JourneyProperty(operator, restriction))
            }
        }
    }

    /**
     * The loop count comes from train.stopTotal. Each note becomes either a message on one stop or
     * a journey-level message with its range described.
     */
    private fun readJourneyNotes(train: JourneyDetails) {
        val messageCount = train.stopTotal
        for (i in 0 until messageCount) {
            val firstIndex = IntArray(1)
            val lastIndex = IntArray(1)
            train.fetchStops(i, firstIndex, lastIndex)
            val restriction = Restriction(
                firstIndex[0],
                lastIndex[0],
                OperationDays2(null, KernelConverter.fromHLibString(train.getPlatform(i)))
            )
            val builder = Message2.Builder()
            val category = KernelConverter.fromHLibString(train.getStopName(i))
            builder.withIconName(resourceProvider.getMessageIconKey(category))
            val note = KernelConverter.fromHLibString(train.getNote(i))
            // A note restricted to a single stop is attached to that stop
            if (restriction.firstStopIndex >= 0 && restriction.lastStopIndex == restriction.firstStopIndex) {
                builder.withText(note)
                builder.addTag("RES_LOC_H3")
                // The list slot is reassigned with the value addMessage returns, so the message is
                // visible through stations and buildJourney.
                stations[restriction.firstStopIndex] =
                    stations[restriction.firstStopIndex].addMessage(builder.build())
            } else {
                // This branch covers multi-stop ranges and negative first indexes. The resource
                // provider's description of the range, built from stations, is appended to the
                // note text.
                builder.withText(note + resourceProvider.getRestrictionDescription(restriction, stations))
                builder.withStartStopIndex(restriction.firstStopIndex, restriction.lastStopIndex)
                builder.addTag("RES_JNY_DTL")
                journeyNotes.add(builder.build())
            }
        }
    }

    /**
     * textType selects which kind of label to read, and the count comes from
     * getStopIndex(textType). Labels that convert to null are skipped, so the list can hold fewer
     * entries than that count.
     */
    private fun readTexts(train: JourneyDetails, list: MutableList<JourneyProperty<String>>, textType: Int) {
        val labelCount = train.getStopIndex(textType)
        for (i in 0 until labelCount) {
            val label = KernelConverter.fromHLibString(train.getLabel(i, textType))
            if (label != null) {
                val firstIndex = IntArray(1)
                val lastIndex = IntArray(1)
                train.fetchFares(i, firstIndex, lastIndex, textType)
                val restriction = Restriction(firstIndex[0], lastIndex[0], null)
                list.add(JourneyProperty(label, restriction))
            }
        }
    }

    /**
     * One attribute is added per index below train.duration. The remark goes in the first
     * OperationDays2 field, and unlike texts, a null remark is not skipped.
     */
    private fun readAttributes(train: JourneyDetails) {
        val attributeCount = train.duration
        for (i in 0 until attributeCount) {
            val operationDays =
                OperationDays2(KernelConverter.fromHLibString(train.getRemark(i)), null)
            val firstIndex = IntArray(1)
            val lastIndex = IntArray(1)
            train.fetchDelays(i, firstIndex, lastIndex)
            val restriction = Restriction(firstIndex[0], lastIndex[0], null)
            attributes.add(JourneyProperty(operationDays, restriction))
        }
    }

    /**
     * For three stations, arrivals become [0, getValueAt(-1, 1), getValueAt(-1, 2)] and departures
     * become [getValueAt(0, -1), getValueAt(1, -1), 0].
     */
    private fun readProductClasses(train: JourneyDetails) {
        // The first stop has no arrival and the last stop no departure
        arrProductClasses = stations.indices.map { i ->
            if (i > 0) train.getValueAt(-1, i) else 0
        }
        depProductClasses = stations.indices.map { i ->
            if (i < stations.lastIndex) train.getValueAt(i, -1) else 0
        }
    }

}
