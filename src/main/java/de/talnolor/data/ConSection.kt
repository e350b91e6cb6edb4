package de.talnolor.data

import de.talnolor.data.request.DistanceInfo
import kotlinx.serialization.Serializable

/**
 * A section of a connection. ResultSerializer picks the implementation when decoding.
 */
@Serializable(with = ResultSerializer::class)
interface ConSection : MessageList, DistanceInfo {

    val changeText: String?

    val isHidden: Boolean

    /**
     * Sections are visible by default.
     */
    val isHiddenByDefault: Boolean
        get() = false

    val isIndoor: Boolean

    val isSubscribable: Boolean

    val type: TalnolorDataTypes.ConSectionType

    val secId: String?

    val trafficInformation: TrafficInformation?

    val partialSearchContext: PartialSearchContext

    val icon: StyledProductIcon

    val name: String?

    val detailStyle: StyledLine

    val overviewStyle: StyledLine

    val changeDuration: Int

    var gisData: GisData

    val stops: StopSequence

    override val origin: Stop2
        get() = stops.first()

    override val destination: Stop2
        get() = stops.last()

    /**
     * Throws NullPointerException when no GIS data is set.
     */
    val altitudeInfo: AltitudeInfo
        get() = gisData.altitudeInfo

    /**
     * True for sections that ride a journey: their trains, times and stations identify the
     * connection (ConnectionUtils.computeChecksum) and frame it (firstStopIndex, lastStopIndex).
     */
    fun hasChangeInfo(): Boolean = type == TalnolorDataTypes.ConSectionType.JOURNEY

    /** True if any stop of the section has a real-time arrival or departure time. */
    fun hasRealtime(): Boolean = stops.any { it.rtArrivalTime >= 0 || it.rtDepartureTime >= 0 }

    override fun getMessageList(): List<MessageHolder> = listOf(stops, gisData)
}
