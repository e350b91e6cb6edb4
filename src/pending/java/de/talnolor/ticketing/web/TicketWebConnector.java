/*
 * Connects the ticketing library interface to web screens. Buying opens TicketWebScreen on the
 * configured shop URL, and settings open it on the configured settings URL. Purchased tickets are
 * looked up in TicketStorage and shown in a TicketScreen. Arguments arrive as untyped varargs and
 * are checked by count and type; calls that fail the check do nothing.
 */
package de.talnolor.ticketing.web;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.TicketLibConnector;
import de.talnolor.ticketing.web.ui.TicketWebOverviewScreen;

/**
 * Ticketing connector whose shop is shown in a webview screen. A call to
 * {@link #buyTicket(Object...)} opens the shop with the given shop context.
 */
public class TicketWebConnector extends TicketLibConnector {

    private TalnolorApp app;

    public TicketWebConnector(TalnolorApp talnolorApp) {
        super(talnolorApp);
        this.app = talnolorApp;
    }


    @Override
    public TicketLib getTicketLibName() {
        return TicketLibConnector.TicketLib.WEB;
    }

    @Override
    public void buyTicket(Object... objects) {
        // Needs at least two Strings, shop context first and reconstruction key second; extra
        // arguments are ignored.
        if (objects != null && objects.length >= 2 && objects[0] instanceof String && objects[1] instanceof String) {
            String shopContext = objects[0].toString();
            String reconstructionKey = objects[1].toString();

            TicketWebScreen screen = new TicketWebScreen(app,
                    TalnolorConfig.getInstance().getString("TICKETING_WEB_SHOP_URL"),
                    shopContext, reconstructionKey, app.getCurrentView(), true);
            app.showView(screen, null, 7);
        }
    }

    @Override
    public void buyTicketShpCtx(String shopContext, String reconstructionKey) {
    }

    @Override
    public void initialize(Object... objects) {
    }

    @Override
    public boolean isTicketAvailable(Object... objects) {
        return false;
    }

    @Override
    public boolean isTicketAvailableShpCtx(String shopContext, String reconstructionKey) {
        return false;
    }

    @Override
    public void showTickets(int dataField) {
        // Only dataField 1 opens the overview screen; any other value does nothing.
        if(dataField == 1)
        {
            app.showView(new TicketWebOverviewScreen(app, null), null, "ticket_shop", 12);
        }
    }

    @Override
    public boolean hasSettingsScreen() {
        // A settings screen exists only when the configured settings URL is non-empty.
        return TalnolorConfig.getInstance().getString("TICKETING_WEB_SETTING_URL").length() > 0;
    }

    @Override
    public void synchronize()
    {

    }

    @Override
    public void showPurchasedTicket(Object... objects)
    {
        if (objects != null && objects.length >= 1 && objects[0] instanceof String)
        {
            String ticketId = objects[0].toString();

            Ticket ticket = TicketStorage.getInstance().findTicketById(ticketId);

            // An unknown id finds no ticket, and nothing is shown.
            if(ticket != null)
            {
                TicketScreen screen = new TicketScreen(app, app.getCurrentView(), ticket);
                app.showView(screen, null, 7);
            }
        }
    }

    @Override
    public Object getTickets(int type)
    {
        return null;
    }

    @Override
    public void showSettingsScreen()
    {
        // Settings reuse TicketWebScreen with an empty shop context and reconstruction key and
        // false as the last flag. Unlike buyTicket, this also passes the current view to showView.
        TicketWebScreen screen = new TicketWebScreen(app,
                TalnolorConfig.getInstance().getString("TICKETING_WEB_SETTING_URL"),
                "", "", app.getCurrentView(), false);
        app.showView(screen, app.getCurrentView(), 7);
    }
}
