/*
 * Opens the web ticket shop as the root of the view stack, without a tracking name.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.ticketing.web.TicketWebScreen

/**
 * Title and icon match TicketShop's, but the tag webview_ticket_shop keeps the two actions apart.
 */
object TicketWeb :
    StackNavigationAction(
        "webview_ticket_shop", R.string.haf_nav_title_tickets,
        R.drawable.haf_menu_tickets
    ), MoreScreenAction {
    // The shop's page (TICKETING_WEB_SHOP_URL), without a shop context.
    override fun createScreen(activity: FragmentActivity) =
        TicketWebScreen.newInstance(AppConfig.getInstance2().ticketingShopUrl, "", "", "", null, null, false)
}
