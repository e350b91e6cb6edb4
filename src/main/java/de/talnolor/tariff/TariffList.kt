package de.talnolor.tariff

import de.talnolor.app.MainConfig
import de.talnolor.app.MainConfig.TariffListMode
import de.talnolor.data.Message2
import de.talnolor.data.MessageList
import kotlinx.serialization.Serializable

/**
 * A data holder for the list of tariffs related to a journey.
 * <p>
 * This list allow to display a summary of all delivered prices in a list of TariffGroup items.
 * Each TariffGroup can display a second list of TariffDefinition.
 * <p>
 * Finally this list contains the external link if any, allowing to display a button "Show all tariffs". */
@Serializable
data class TariffList(
    val tariffGroups: MutableList<TariffGroup> = ArrayList(),
    val hasOverviewTariff: Boolean = false,
    val showTariffListButton: Boolean = false,

    val externalLink: ExternalLink?,

    val quickActionExternalLink: ExternalLink? = null,
    val overviewActionExternalLink: ExternalLink? = null,

    val stickyActionExternalLink: ExternalLink? = null,

    val messages: List<Message2?> = mutableListOf(),

    val listMode: TariffListMode = MainConfig.getInstance().detailsTariffListMode,
    val showTariffInfoBoxesInDetails: Boolean = true
) : MessageList {

    /**
     * The returned list is tariffGroups, not messages, while getMessage and getMessageCount read
     * messages.
     */
    override fun getMessageList(): MutableList<TariffGroup> {
        return tariffGroups
    }

    /**
     * An overview tariff counts as active only if one exists and the list mode is not OFF.
     */
    fun hasActiveOverviewTariff() = hasOverviewTariff && listMode != TariffListMode.OFF

    /**
     * An index outside messages gives null rather than throwing.
     */
    override fun getMessage(index: Int): Message2? {
        return messages.getOrNull(index)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }
}
