/*
 * Holds a deserialized journey's stops with their dates, operation days, names, directions and
 * messages, and serves directly as a read-only list of those stops.
 */
package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class StopSequence(
    val depDate: DateTimeValue? = null,
    private val stops: List<Stop2> = emptyList(),
    @SerialName("opDays")
    val operationDays: List<JourneyProperty<OperationDays2>> = emptyList(),
    private val names: List<JourneyProperty<String>> = emptyList(),
    @SerialName("dirs")
    @Serializable(with = StringGroupListParser::class)
    val directions: List<JourneyProperty<String>> = emptyList(),
    val prevStop: Int = -1,
    @SerialName("prog")
    val progress: Int = -1,
    val isOffline: Boolean = false,
    private val messages: List<Message2> = emptyList(),
) : List<Stop2> by stops, MessageList {

    /**
     * The stops themselves are the message holders. The count and lookup below refer to the
     * sequence's own messages list instead.
     */
    override fun getMessageList(): List<MessageHolder> = stops

    override fun getMessageCount(): Int = messages.size

    /**
     * An out-of-range index gives null rather than throwing.
     */
    override fun getMessage(i: Int): Message2? {
        return messages.getOrNull(i)
    }

    override fun contains(element: Stop2) = stops.contains(element)

    override val size get() = stops.size

    override fun indexOf(element: Stop2) = stops.indexOf(element)

    override fun lastIndexOf(element: Stop2) = stops.lastIndexOf(element)
}
