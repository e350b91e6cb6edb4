/*
 * Opens the user's purchased tickets from a menu action. When performed, it launches a coroutine
 * in the activity's lifecycle scope and asks the connector for valid tickets. It then shows the
 * single ticket directly, or otherwise opens a tickets screen. The connector is created once in
 * the companion object and shared by all instances; if it is null, the action does nothing.
 */
package de.talnolor.app.menu.actions

import androidx.core.app.ComponentActivity
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.framework.MenuAction
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketingManager

import kotlinx.coroutines.launch

class ShowTicketsMenuAction(private val activity: ComponentActivity)
    : MenuAction(R.string.haf_action_tickets) {

    init {
        setTitleResId(R.string.haf_action_tickets)
        iconResId = R.drawable.haf_action_ticket_valid
    }

    override fun performAction() {
        activity.lifecycleScope.launch {
            val connector = ticketConnector ?: return@launch

            // orEmpty turns a null list into an empty one, so no tickets, a null result and two or
            // more tickets all lead to openTickets.
            val validTicketsList = connector.getValidTicketsList(activity).orEmpty()
            if (validTicketsList.size == 1) {
                connector.showPurchasedTicket(activity, validTicketsList[0])
            } else {
                openTickets(connector)
            }
        }
    }

    private fun openTickets(connector: TicketEosConnector) {
        // If showTicketsScreen throws, the plain ticket list screen is opened instead.
        try {
            connector.showTicketsScreen(activity, 5)
        } catch (e: Exception) {
            e.printStackTrace()
            connector.showTicketListScreen(activity, false)
        }
    }

    override fun getItemId() = R.id.tickets_menu_item

    override fun getTooltipKey(): String = activity.getString(R.string.haf_tooltip_ticketbutton_key)

    override fun getPriority() = 0

    companion object {
        private val ticketConnector =
                TicketingManager.createProvider<TicketEosConnector>(TicketEosConnector::class.java)
    }
}
