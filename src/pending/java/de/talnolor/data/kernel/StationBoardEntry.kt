package de.talnolor.data.kernel

import de.talnolor.data.DateTimeValue
import de.talnolor.data.Journey2
import de.talnolor.data.Platform
import de.talnolor.data.Stop2
import de.talnolor.data.StopEntry
import de.talnolor.jni.HLibStationBoardResult
import de.talnolor.utils.KernelResourceProvider

/**
 * One entry of a station board result, built eagerly from the native result at index.
 */
class StationBoardEntry(
    table: KernelStationBoard,
    hLibResult: HLibStationBoardResult,
    index: Int,
    kernelResourceProvider: KernelResourceProvider
) : StopEntry {
    override val journey: Journey2
    private val date: DateTimeValue
    private val station: Stop2

    override val station2: Stop2
        get() = station

    override val date2: DateTimeValue
        get() = date

    val resultIndex: Int

    init {
        resultIndex = hLibResult.getDelayAt(index)
        station = buildStation(
            hLibResult,
            index,
            kernelResourceProvider,
            table.isReverseOrder
        )
        // station must be assigned before this line, since station2 reads it. Without a request
        // date a fresh DateTimeValue is used; the time is the departure in reverse order,
        // otherwise the arrival.
        date = (table.request.date ?: DateTimeValue())
            .withTime(if (table.isReverseOrder) station2.departureTime else station2.arrivalTime)
        val handle = hLibResult.getTrain(index)
        val trainJourney = TrainJourneyMapper.buildTrainJourney(
            handle,
            station2,
            date2,
            table.isReverseOrder,
            kernelResourceProvider
        )
        // The product name and journey number from the train are replaced with the values the
        // board result holds for this entry.
        val product = trainJourney.product.copy(
            name = KernelConverter.fromHLibString(hLibResult.getPlatformAt(index, 0)),
            journeyNumber = KernelConverter.fromHLibString(hLibResult.getPlatformAt(index, 6))
        )
        journey = trainJourney.copy(product = product)
    }

    companion object {
        @JvmField
        val FLAGS = Journey2.FLAGS or DateTimeValue.DEFAULT_SPAN or Stop2.VERSION
    }

    private fun buildStation(
        result: HLibStationBoardResult,
        index: Int,
        provider: KernelResourceProvider,
        reverseOrder: Boolean
    ): Stop2 {
        val hLibLocation = result.getStation(index)
        // The native location is released once converted, even if conversion throws.
        val location = hLibLocation.use { KernelConverter.toLocation(it, provider) }
        val hLibTime = result.getTime(index)
        val time = hLibTime.useTime { KernelConverter.toTimeValue(it) }.toInt()
        val platformName = KernelConverter.fromHLibString(result.getNameAt(index))
        val platform = platformName?.let { Platform(it) }
        // The board lists departures in reverse order and arrivals otherwise
        return Stop2(
            location = location!!,
            arrivalTime = if (reverseOrder) -1 else time,
            departureTime = if (reverseOrder) time else -1,
            arrivalPlatform = if (reverseOrder) null else platform,
            departurePlatform = if (reverseOrder) platform else null
        )
    }
}
