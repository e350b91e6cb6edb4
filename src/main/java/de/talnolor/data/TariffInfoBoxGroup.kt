/*
 * Serializable group that serves its messages through MessageList by index, and builds the holder
 * list as a fresh copy of tariffInfoBoxList.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
public data class TariffInfoBoxGroup(
    val messages: List<Message2> = mutableListOf(),
    val caption: String? = null,
    val tariffInfoBoxList: List<TariffInfoBox> = mutableListOf()
) : MessageList {
    override fun getMessageCount(): Int = messages.size

    override fun getMessage(index: Int): Message2? {
        // An out-of-range index gives null.
        return messages.getOrNull(index)
    }

    override fun getMessageList(): List<MessageHolder> = ArrayList(tariffInfoBoxList)
}
