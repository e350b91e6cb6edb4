@file:JvmName("JourneyMapper")

package de.talnolor.data.hci

import de.talnolor.data.JourneyProperty
import de.talnolor.data.MatchingJourney
import de.talnolor.data.toGeoPoints
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyStop
import de.talnolor.hci.parser.toStopList

/**
 * Maps the hci journey object to a [MatchingJourney] data object
 */
fun toJourney(
    hciJourney: HCIJourney,
    common: CommonInfo,
    fromName: String?,
    toName: String?
): MatchingJourney {
    // This is a var because origin and destination may be filled from the stop names below. In the
    // result, a missing distance becomes -1 and missing animation data becomes empty lists.
    var journeyData = hciJourney.toJourneyData(common)

    // construct first stop
    val originStop = hciJourney.getStopBuilder(common) { stops -> if (stops.size >= 2) stops.first() else null }
        ?.buildArrivalResult()

    // construct final stop
    val destinationStop =
        hciJourney.getStopBuilder(common) { stops -> if (stops.size >= 2) stops.last() else null }
            ?.buildDepartureResult()

    // construct product result (combined to one structure, as this doesn't change often)
    val productStop =
        hciJourney.getStopBuilder(common) { stops -> if (stops.size == 4) stops.get(1) else null }
            ?.buildFullResult()

    // construct line stop result
    val lineStop = hciJourney.getStopBuilder(common) { stops -> if (stops.size == 4) stops.get(2) else null }
        ?.buildFullResult()

    // Fall back to the stop names if the journey has no origin or destination
    if (journeyData.origin == null && originStop != null) {
        journeyData = journeyData.withOrigin(originStop.location.name)
    }
    // Stop names only fill missing values; an origin or destination already in the journey data is
    // kept.
    if (journeyData.destination == null && destinationStop != null) {
        journeyData = journeyData.withDestination(destinationStop.location.name)
    }

    // polyline of the journey, if available
    val polyline = hciJourney.ani?.polyG
        ?.toStopList(common)
        ?.toGeoPoints()
        ?: emptyList()

    // service days of the journey
    val sortedFrequencyDays = hciJourney.sDaysL.map {
        // One property per entry of sDaysL, in the same order, and each gets the same fromName and
        // toName.
        JourneyProperty(it.toOperationDays(fromName, toName))
    }

    // create result data object
    return MatchingJourney(
        journeyData,
        originStop,
        destinationStop,
        productStop,
        lineStop,
        hciJourney.dist ?: -1,
        heading = hciJourney.dirGeo,
        sortedFrequencyDays,
        hciJourney.date?.let(::parseDate),
        hciJourney.isBase,
        hasHimMessages = hciJourney.himL.isNotEmpty(),
        polyline,
        hciJourney.ani?.mSec ?: emptyList(),
        hciJourney.ani?.dirGeo ?: emptyList()
    )
}

/**
 * Returns null when the selector picks nothing or the picked stop has no locX. With the selectors
 * above, origin and destination need at least two stops, and the product and line stops need
 * exactly four. approxDelay is passed as isFirstStop.
 */
private fun HCIJourney.getStopBuilder(
    common: CommonInfo,
    selector: (List<HCIJourneyStop>) -> HCIJourneyStop?
): StopBuilder? =
    selector(stopL)
        ?.takeIf { it.locX != null }
        ?.let { stop -> StopBuilder(stop, common, approxDelay) }
