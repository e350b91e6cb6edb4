/*
 * Serializable group of info box definitions under an optional caption, exposed through
 * MessageList.
 */
package de.talnolor.tariff

import de.talnolor.data.Message2
import de.talnolor.data.MessageList
import kotlinx.serialization.Serializable

@Serializable
data class TariffInfoBoxGroupDefinition(
    val caption: String? = null,
    val tariffInfoBoxDefinitions: List<TariffInfoBoxDefinition> = ArrayList(),
    private val messages: List<Message2?> = ArrayList()
) : MessageList {

    /**
     * Hands back the definitions list itself, not the messages.
     */
    override fun getMessageList(): List<TariffInfoBoxDefinition> = tariffInfoBoxDefinitions

    /**
     * An index outside the list gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message2? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
