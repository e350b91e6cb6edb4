package de.talnolor.ticketing;

import android.app.Activity;

import java.util.List;

/**
 * Base for ticket library drivers. TicketSettings.getTicketLibConnector picks the subclass from
 * the TICKETING_SYSTEM setting.
 */
public abstract class TicketLibConnector
{
    /** Ticket library enumeration */
    public enum TicketLib
    {
        /** Ticketlib from Norlalin */
        NORLALIN_HANDY_TICKET,
        /** Webview connector */
        WEB,
        /** Ticketlib from bytemark */
        BYTEMARK
    }

    /** Activity which wants to call the ticketing functions */
    protected Activity activity;

    /** Constructor, saves activity locally for later use */
    public TicketLibConnector(Activity activity)
    {
        // May be null. TicketBytemarkConnector passes null, so subclasses must not rely on this
        // field being set.
        this.activity = activity;
    }

    /** Get the name of the ticket lib, which driver is implemented by this class */
    public abstract TicketLib getTicketLibName();

    /** Initializes all datastructures, like an constructor does */
    public abstract void initialize(Object... param);

    /**
     * Frontend to the internal code to add click tracking
     * 
     * @param trackingListener An {@link TrackingListener} which reports the click tracking events
     * @param param optional parameter
     */
    public void initTracking(TrackingListener trackingListener, Object... param)
    {
        // empty implementation
    }

    /**
     * Synchronizes the local tickets of the ticket library
     */
    public abstract void synchronize();

    /**
     * Show tickets in the local ticket library with respect to a given context
     */
    public abstract void showTickets(int ticketsContext);

    /**
     * Returns the tickets for the given context
     */
    public abstract Object getTickets(int ticketsContext);

    /**
     * Returns the list of valid tickets
     */
    public List<Object> getValidTicketsList() {
        // The default returns null, not an empty list, so callers have to check for null.
        return null;
    }

    /**
     * Returns whether a ticket with the specified ticketId is available in the local library
     */
    public abstract boolean isTicketAvailable(Object... ticketId);

    /**
     * Show the specified ticket given by ticketId
     */
    public abstract void showPurchasedTicket(Object... ticketId);

    /**
     * Buy the specified ticket given by productId
     */
    public abstract void buyTicket(Object... productId);

    /**
     * Whether the ticketlib driver has a own available settings dialog or should your own one
     */
    public boolean hasSettingsScreen() {
        // Defaults to false, so the empty showSettingsScreen default is not meant to be reached.
        return false;
    }

    /**
     * Do only call this function if hasSettingsScreen returned true
     */
    public void showSettingsScreen() {
    }

    public abstract boolean isTicketAvailableShpCtx(String shopContext, String ticketId);

    public abstract void buyTicketShpCtx(String shopContext, String ticketId);

    /**
     * Context values for showTickets and getTickets. TicketListFragment also passes them as the
     * first buyTicket argument.
     */
    public final static int TICKETS_ALL = 0;
    public final static int TICKETS_PURCHASED = 1;
    public final static int TICKETS_SUGGESTIONS = 2;
    public final static int TICKETS_FAVORITES = 3;
    public final static int TICKETS_BUY = 4;
    public final static int TICKETS_DASHBOARD = 5;
}
