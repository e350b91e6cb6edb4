/*
 * Opens the ticket screen of whichever ticketing system TicketingManager reports, LIB or EOS,
 * instead of placing a screen on the stack; populate only forwards to execute, so both entry
 * points behave the same.
 */
package de.talnolor.app.menu.navigationactions

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.TalnolorBaseApp
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigationTarget
import de.talnolor.app.screennavigation.ScreenNavigator
import de.talnolor.main.TalnolorApp
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.ticketing.TicketProvider
import de.talnolor.ticketing.TicketingManager
import de.talnolor.ticketing.TicketingManager.TicketingSystem

object TicketShop :
    DefaultNavigationAction("ticket_shop", R.string.haf_nav_title_tickets, R.drawable.haf_menu_tickets, "ticketshop"),
    ScreenNavigationTarget {

    override fun execute(activity: Activity) {
        // LIB is checked first; if neither system matches, no screen opens but the tag is still
        // recorded.
        if (TicketingManager.isSystem(TicketingSystem.LIB)) {
            // TICKETS_SHOW_SCREEN defaults to 1. A null instance skips the call.
            // The handy-ticket provider that TicketingManager makes for LIB opens the library's screen.
            TicketingManager.createProvider(TicketProvider::class.java, activity)?.openScreen(MainConfig.getInstance().getInt("TICKETS_SHOW_SCREEN", 1))
        } else if (TicketingManager.isSystem(TicketingSystem.EOS)) {
            // Unlike the LIB branch, the EOS provider is created without the activity and receives
            // it in showTicketsScreen.
            TicketingManager.createProvider(TicketEosConnector::class.java)
                ?.showTicketsScreen(activity, MainConfig.getInstance().getInt("TICKETS_SHOW_SCREEN", 1))
        }
        // Only a TalnolorApp activity records the current tag.
        val talnolorApp: TalnolorBaseApp? = activity as? TalnolorApp
        talnolorApp?.setCurrentNavigationTag(tag)
    }

    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator) {
        // The ScreenNavigator is ignored, so no view change goes through it.
        execute(activity)
    }
}
