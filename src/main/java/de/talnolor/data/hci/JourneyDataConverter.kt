package de.talnolor.data.hci

import de.talnolor.data.Journey2
import de.talnolor.data.JourneyFrequency
import de.talnolor.data.JourneyHandle
import de.talnolor.data.OperationDays2
import de.talnolor.data.StyledLine
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneySubscriptionState
import de.talnolor.hci.model.HCIServiceDays

/**
 * Converts an [HCIJourney] to a [Journey2], as the older HciJourney did: the product is the common
 * product at prodX (a journey without one fails), the destination is the direction text, origin and
 * problem state are not provided. The stops are not part of it; they can be loaded through the
 * handle when the journey has a jid. The journeys of a frequency are converted the same way.
 */
fun HCIJourney.toJourneyData(common: CommonInfo): Journey2 {
    val product = common.products.findById(prodX)?.toProduct(common)
        ?: throw IllegalArgumentException("undefined product")
    // Journeys always use a solid line style, unlike individual sections.
    val style = StyledLine.createFromIcon(product.icon)
    return Journey2(
        product = product,
        problemState = TalnolorDataTypes.ProblemState.NOINFO,
        destination = dirTxt,
        frequency = freq?.let { f -> JourneyFrequency(f.minC, f.maxC, f.jnyL.map { it.toJourneyData(common) }) },
        isSubscribable = subscr != HCIJourneySubscriptionState.N,
        handle = jid?.let { JourneyHandle(JourneyHandle.Source.HCI, it) },
        isStopsAvailable = !jid.isNullOrEmpty(),
        position = pos?.toGeoPoint(),
        imageUrls = imgUrlL.map { common.urls[it].url },
        overviewStyle = style,
        detailStyle = style,
    )
}

/**
 * The operation days of a journey within the timetable period [fpBegin]..[fpEnd] (HCI dates), as
 * the older HciUtils.getOperationDays built them: the regular and the irregular text, joined by
 * ", ", and the day bits, each hex digit of sDaysB giving four days (most significant first), cut
 * to the length of the period (the bits must cover it).
 */
fun HCIServiceDays.toOperationDays(fpBegin: String?, fpEnd: String?): OperationDays2 {
    val begin = parseDate(fpBegin)
    val end = parseDate(fpEnd)
    // "A3" expands to "10100011".
    val bits = daysB?.map { it.digitToInt(16).toString(2).padStart(4, '0') }?.joinToString("")
        ?.substring(0, end.daysSinceBase() - begin.daysSinceBase() + 1)
    return OperationDays2(begin, end, bits, listOfNotNull(daysR, daysI).joinToString(", "))
}
