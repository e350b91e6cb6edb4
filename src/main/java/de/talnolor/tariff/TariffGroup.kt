/*
 * Serializable group of tariff definitions with a name, description and icon, exposing its
 * optional messages through MessageList.
 */
package de.talnolor.tariff

import de.talnolor.data.Message2
import de.talnolor.data.MessageList
import kotlinx.serialization.Serializable

@Serializable
data class TariffGroup @JvmOverloads constructor(
    val name: String?,
    val desc: String?,
    val tariffDefinitions: List<TariffDefinition>,
    val icon: String?,
    private val messages: List<Message2?> = ArrayList()
) : MessageList {
    override fun getMessage(index: Int): Message2? {
        // getOrNull returns null for a negative or too-large index, and also for an entry stored
        // as null.
        return messages.getOrNull(index)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    /** The group's tariffs. */
    fun getTariffList(): List<TariffDefinition> = tariffDefinitions

    override fun getMessageList(): List<TariffDefinition> {
        return tariffDefinitions
    }
}
