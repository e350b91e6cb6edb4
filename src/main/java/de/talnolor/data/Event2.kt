/*
 * Holds one serializable event record and exposes its messages by position through the
 * MessageHolder methods getMessage and getMessageCount.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * dateTime is written and read through MyCalendarSerializer; the other fields use the generated
 * serializer.
 */
@Serializable
data class Event2(
    val name: String,
    val description: String?,
    val additionalDescription: String?,
    val extId: String,
    val isAdmissionFree: Boolean,
    val iconId: String?,
    val category: String,
    val webViewUrl: String?,
    val location: Location,
    @Serializable(with = MyCalendarSerializer::class)
    val dateTime: DateTimeValue,
    val imageUrl: String?,
    val groupId: String?,
    val messages: List<Message2>
) : MessageHolder {

    /**
     * Reads the list directly, so an index outside 0 until getMessageCount() throws instead of
     * returning null.
     */
    override fun getMessage(index: Int): Message2 = messages[index]

    override fun getMessageCount(): Int = messages.size
}
