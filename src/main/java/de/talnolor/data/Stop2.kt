package de.talnolor.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Stop information.
 *
 * @property location The stop location
 * @property arrivalTime Arrival time
 * @property departureTime Departure time
 * @property rtArrivalTime Real-time arrival time
 * @property rtDepartureTime Real-time departure time
 * @property arrivalPlatform Current arrival platform.
 * @property departurePlatform Current departure platform.
 * @property hasArrivalPlatformChange Flag if the arrival platform has changed.
 * @property hasDeparturePlatformChange Flag if the departure platform has changed.
 * @property hasArrivalApproxDelay Flag if the arrival delay is approximate.
 * @property hasDepartureApproxDelay Flag if the departure delay is approximate.
 * @property isArrivalCanceled Flag if the arrival was canceled.
 * @property isDepartureCanceled Flag if the departure was canceled.
 * @property isAdditionalStop if [true], this stop is not on the regular route.
 * @property arrivalDelayColor Color of the arrival delay.
 * @property departureDelayColor Color of the departure delay.
 * @property isArrivalHideTime if [true], hide the arrival time.
 * @property isDepartureHideTime if [true], hide the departure time.
 * @property messages List of messages for this stop.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Stop2(
    @Serializable(with = LocationSerializer::class)
    @JsonNames("loc")
    val location: Location,
    @JsonNames("arrTime")
    val arrivalTime: Int = -1,
    @JsonNames("depTime")
    val departureTime: Int = -1,
    @JsonNames("arrRT")
    val rtArrivalTime: Int = -1,
    @JsonNames("depRT")
    val rtDepartureTime: Int = -1,
    @JsonNames("arrPl")
    val arrivalPlatform: Platform? = null,
    @JsonNames("depPl")
    val departurePlatform: Platform? = null,
    @JsonNames("arrPlCh")
    val hasArrivalPlatformChange: Boolean = false,
    @JsonNames("depPlCh")
    val hasDeparturePlatformChange: Boolean = false,
    @JsonNames("arrApprDel")
    val hasArrivalApproxDelay: Boolean = false,
    @JsonNames("depApprDel")
    val hasDepartureApproxDelay: Boolean = false,
    @JsonNames("arrCancel")
    val isArrivalCanceled: Boolean = false,
    @JsonNames("depCancel")
    val isDepartureCanceled: Boolean = false,
    @JsonNames("addStop")
    val isAdditionalStop: Boolean = false,
    val arrivalDelayColor: Int = 0,
    val departureDelayColor: Int = 0,
    @JsonNames("arrHideTime")
    val isArrivalHideTime: Boolean = false,
    @JsonNames("depHideTime")
    val isDepartureHideTime: Boolean = false,
    @Serializable(with = MessageListSerializer::class)
    @JsonNames("msg")
    val messages: List<Message2> = emptyList()
) : MessageHolder {

    /**
     * Returns a new Stop with the message appended at the end and leaves this instance unchanged,
     * so callers must keep the returned value. The same message can be added twice; duplicates are
     * not filtered.
     */
    fun addMessage(message: Message2): Stop2 = copy(messages = messages + message)

    /**
     * The index must lie in 0 until getMessageCount(). Any other value throws
     * IndexOutOfBoundsException, including every index when the list is empty.
     */
    override fun getMessage(index: Int): Message2 {
        return messages[index]
    }

    /**
     * This is zero when the input carried no messages, because the list defaults to empty rather
     * than null.
     */
    override fun getMessageCount(): Int {
        return messages.size
    }
}
