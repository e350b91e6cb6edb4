/*
 * Builds a StopSequence from HCI journey data. createSection cuts one section out of a connection,
 * and fromJourneyDetails takes a whole journey. Both hand a stop list to createJourney, which maps
 * stops, operating-day restrictions, product ranges, direction, start offset, messages and the
 * cancelled stop. hasOriginStop decides whether real-time fields are used instead of planned ones.
 */
@file:JvmName("JourneyMapper2")

package de.talnolor.data.hci

import de.talnolor.data.JourneyProperty
import de.talnolor.data.Message2
import de.talnolor.data.Restriction
import de.talnolor.data.StopSequence
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.hci.model.HciMessage
import de.talnolor.hci.model.JourneyDetailsResult

/**
 * Throws IllegalArgumentException when section is outside secL. The date handed on is the
 * connection's, not the journey's.
 */
fun createSection(connection: HCIConnection, common: CommonInfo, section: Int, fpBegin: String?, fpEnd: String?): StopSequence {
    val connectionSection = connection.secL.getOrNull(section)
        ?: throw IllegalArgumentException("Illegal connection section $section")
    val sJourney = connectionSection.journey

    // Stops of the journey, or the section's departure and arrival stops if the journey has fewer than two
    val stops: MutableList<HCIJourneyStop> = sJourney?.stopL?.takeIf { it.size >= 2 }?.toMutableList()
        ?: listOfNotNull(connectionSection.departureStop, connectionSection.arrivalStop).toMutableList()
    // The list is below two only when there is no usable journey list and a section stop is
    // missing.
    if (stops.size < 2)
        throw IllegalArgumentException("Not enough stops defined for connection section $section")

    // Replace first and last stop with the section's own departure and arrival stops
    connectionSection.departureStop?.let {
        stops.removeFirst()
        stops.add(0, it)
    }
    connectionSection.arrivalStop?.let { stops.removeLast(); stops.add(it) }


    return createJourney(sJourney, common, fpBegin = fpBegin, fpEnd = fpEnd, date = connection.date, hciStops = stops)
}

fun createJourney(sJourney: HCIJourney?, common: CommonInfo, globMsgL: List<HciMessage> = emptyList(), fpBegin: String? = null, fpEnd: String? = null, date: String? = sJourney?.date, hciStops: List<HCIJourneyStop>): StopSequence {

    // Map stops
    val stops = hciStops.mapIndexed { i, s -> StopBuilder(s, common, sJourney?.approxDelay ?: false).run {
        if (i == 0) buildArrivalResult()
        else if (i == hciStops.lastIndex) buildDepartureResult()
        else buildFullResult()
    }}

    // Map restrictions
    val restrictions = sJourney?.sDaysL?.map { subDay ->
        val from = indexOfStop(sJourney, subDay.fromLocX)
        val to = indexOfStop(sJourney, subDay.toLocX)
        JourneyProperty(subDay.toOperationDays(fpBegin, fpEnd), if (from == 0 && to == stops.lastIndex) null else Restriction(from, to, null))
    } ?: listOf()

    // Create product list
    val products = mutableListOf<JourneyProperty<String>>()
    if (sJourney != null) {
        // A range closes at each stop whose departure product differs from the current one, and at
        // the last stop. Example: prodX 2 with departureProdX 2, 2, 5, null gives product 2 over 0
        // to 2 and product 5 over 2 to 3.
        var currentProductIndex: Int = sJourney.prodX
            ?: throw IllegalArgumentException("undefined product")
        var intermediateStart = 0
        for ((currentPos, stop) in hciStops.withIndex()) {
            val currentDepartureProduct = stop.departureProdX
            if ((currentDepartureProduct != null && currentDepartureProduct != currentProductIndex) || currentPos == hciStops.lastIndex) {
                val property = JourneyProperty(
                        common.products[currentProductIndex].name.orEmpty(),
                        Restriction(intermediateStart, currentPos, null)
                )
                products.add(property)
                intermediateStart = currentPos
                currentProductIndex = currentDepartureProduct ?: currentProductIndex
            }
        }
        // The list is empty only when hciStops is empty; in that case one product without a
        // restriction is added.
        if (products.isEmpty()) {
            products.add(JourneyProperty(common.products[currentProductIndex].name.orEmpty()))
        }
    }

    // Create direction list
    val directions = sJourney?.dirTxt?.let { listOf(JourneyProperty(it)) } ?: listOf()

    // Where the journey starts for us
    val indexOffset = (if (sJourney?.hasOriginStop() == true) sJourney.lPassStRT else sJourney?.lPassSt)?.idx ?: -1

    // Map messages
    val messages = mutableListOf<Message2>()
    // Global messages come first and are marked true; journey messages follow and are marked
    // false.
    addMessages(messages, globMsgL, common, true)
    addMessages(messages, sJourney?.msgL, common, false)

    val today = parseDate(date)

    // The elvis applies only to the planned branch, which gives 0 when there is no journey.
    val cancelledStop = if (sJourney?.hasOriginStop() == true) sJourney.procRT else sJourney?.proc
            ?: 0
    return StopSequence(today, stops, restrictions, products, directions, indexOffset, cancelledStop, false, messages)
}

/**
 * Returns the index of the first stop with a matching locX, or -1 for a null locX or no match.
 */
fun indexOfStop(journey: HCIJourney, locX: Int?): Int {
    if (locX == null) return -1
    for (i in journey.stopL.indices) {
        if (locX == journey.stopL[i].locX) {
            return i
        }
    }
    return -1
}

/**
 * Parses JourneyDetails
 *
 * @param result
 *            JourneyDetails result
 * @return the stop sequence of the journey
 */
fun fromJourneyDetails(result: JourneyDetailsResult): StopSequence {
    // The journey's full stopL becomes the stop list, and the journey's own date is used.
    val journey = result.journey ?: throw IllegalArgumentException("undefined journey in JourneyDetails result")
    val common = result.common ?: throw IllegalArgumentException("undefined common in JourneyDetails result")
    return createJourney(
            sJourney = journey,
            common = common,
            globMsgL = result.globalMessages,
            fpBegin = result.fpBegin,
            fpEnd = result.fpEnd,
            hciStops = journey.stopL
    )
}

/**
 * True only when there is a real-time pass stop and procRT is positive.
 */
fun HCIJourney.hasOriginStop() = lPassStRT != null && procRT > 0
