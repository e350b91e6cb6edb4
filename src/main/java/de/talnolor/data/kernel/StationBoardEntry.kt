/*
 * Builds one station-board row from a native board result at a given index and serves its stop,
 * time and journey through StopEntry. The init block reads the stop and then derives the row's
 * date from the request date and the stop's time. It builds the journey with TrainJourneyMapper
 * from that stop and date, then replaces the product's name and journey number with values read
 * from the board result. The table's isReverseOrder flag decides whether the row's single time and
 * platform count as departure or arrival, both for the stop and for the date.
 */
package de.talnolor.data.kernel

import de.talnolor.data.DateTimeValue
import de.talnolor.data.Journey2
import de.talnolor.data.Platform
import de.talnolor.data.Stop2
import de.talnolor.data.StopEntry
import de.talnolor.jni.HLibStationBoardResult
import de.talnolor.utils.KernelResourceProvider

class StationBoardEntry(
    table: KernelStationBoard,
    hLibResult: HLibStationBoardResult,
    index: Int,
    kernelResourceProvider: KernelResourceProvider
) : StopEntry {
    private val journeyValue: Journey2
    private val date: DateTimeValue
    private val station: Stop2

    override fun getJourney(): Journey2 = journeyValue

    override fun getStop(): Stop2 = station

    override fun getTime(): DateTimeValue = date

    /**
     * This value comes from getDelayAt(index) and can differ from the index the row was built
     * from.
     */
    val resultIndex: Int

    init {
        resultIndex = hLibResult.getDelayAt(index)
        station = buildStation(
            hLibResult,
            index,
            kernelResourceProvider,
            table.isReverseOrder
        )
        // station must be assigned before this line, since it is read here. Without a request
        // date a fresh DateTimeValue is used; the time is the departure in reverse order,
        // otherwise the arrival.
        date = (table.request.date ?: DateTimeValue())
            .withTime(if (table.isReverseOrder) station.departureTime else station.arrivalTime)
        // The train handle is handed to the mapper together with the already built stop and date.
        val handle = hLibResult.getTrainAt(index)
        val trainJourney = TrainJourneyMapper.buildTrainJourney(
            handle,
            station,
            date,
            table.isReverseOrder,
            kernelResourceProvider
        )
        // Name and journey number come from getPlatformAt slots 0 and 6. They replace the mapper's
        // values even when fromHLibString returns null.
        val product = trainJourney.product.copy(
            name = KernelConverter.fromHLibString(hLibResult.getPlatformAt(index, 0)),
            journeyNumber = KernelConverter.fromHLibString(hLibResult.getPlatformAt(index, 6))
        )
        // Only the product changes; every other field of the mapped journey stays as built.
        journeyValue = trainJourney.copy(product = product)
    }

    /**
     * The location and time handles are released after conversion. A null location from toLocation
     * throws at the !! below. For example, in reverse order a time of 1230 becomes departureTime
     * 1230 with arrivalTime -1, and the platform goes on the departure side.
     */
    private fun buildStation(
        result: HLibStationBoardResult,
        index: Int,
        provider: KernelResourceProvider,
        reverseOrder: Boolean
    ): Stop2 {
        val hLibLocation = result.getLocationAt(index)
        val location = hLibLocation.use { KernelConverter.toLocation(it, provider) }
        val hLibTime = result.getTimeAt(index)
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
