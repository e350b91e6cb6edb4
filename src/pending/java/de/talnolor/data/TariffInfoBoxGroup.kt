package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
public data class TariffInfoBoxGroup(
    val messages: List<Message2> = mutableListOf(),
    val caption: String? = null,
    val tariffInfoBoxList: List<TariffInfoBox> = mutableListOf()
) : MessageList {
    override val messageCount: Int
        get() = messages.size

    override fun getMessage(index: Int): Message2? {
        return messages.getOrNull(index)
    }

    /**
     * Built from tariffInfoBoxList, not messages, so its size can differ from messageCount. A new
     * list is made on each read.
     */
    override val messageList: List<MessageHolder>
        get() = ArrayList(tariffInfoBoxList)
}
