/*
 * Turns buying a ticket into handing a service level back to the calling activity as its result.
 * Apart from buyTicket, every operation is a stub: it does nothing, reports no ticket as
 * available, returns null tickets or reports no settings screen. No activity is stored at
 * construction, so the caller passes one on each buyTicket call.
 */
package de.talnolor.ticketing.bytemark;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import de.talnolor.ticketing.TicketLibConnector;

/**
 * Class to hold a connection to the ticketlib from bytemark
 */
public class TicketBytemarkConnector extends TicketLibConnector
{
    /**
     * Key of the result extra that carries the service level; BUY_PASS is the value sent when the
     * caller names none.
     */
    public static final String SERVICE_LEVEL = "serviceLevel";
    public static final String BUY_PASS = "buyPass";

    /**
     * The inherited activity field stays null; buyTicket takes its activity from its own
     * arguments.
     */
    public TicketBytemarkConnector()
    {
        super(null);
    }

    @Override
    public TicketLib getTicketLibName()
    {
        return TicketLib.BYTEMARK;
    }

    @Override
    public void initialize(Object... param)
    {
        // nothing to do here
    }

    @Override
    public void synchronize()
    {
    }

    @Override
    public void showTickets(int ticketsContext)
    {
    }

    /**
     * No ticket is reported as locally available
     */
    @Override
    public boolean isTicketAvailable(Object... ticketId)
    {
        return false;
    }

    @Override
    public void showPurchasedTicket(Object... ticketId)
    {
    }

    /**
     * Finishes the given activity with the requested service level as result.
     */
    @Override
    public void buyTicket(Object... productId)
    {
        // Nothing happens unless the first argument is an Activity; for example buyTicket(act, 5)
        // sends "buyPass" because 5 is not a String, while buyTicket(act, "x") sends "x".
        if ((productId != null) && (productId[0] instanceof Activity)) {
            String serviceLevel = (((productId.length >= 2) && (productId[1] instanceof String)) ? productId[1].toString() : BUY_PASS);
            Activity activity = (Activity) productId[0];
            Log.d("Ticket", serviceLevel);
            Intent dataIntent = new Intent();
            dataIntent.putExtra(SERVICE_LEVEL, serviceLevel);
            // The result must be set before finish for the caller to receive the service level.
            activity.setResult(Activity.RESULT_OK, dataIntent);
            activity.finish();
        }
    }

    @Override
    public boolean isTicketAvailableShpCtx(String shopContext, String ticketId)
    {
        return false;
    }

    @Override
    public void buyTicketShpCtx(String shopContext, String ticketId)
    {
    }

    @Override
    public Object getTickets(int ticketsContext)
    {
        return null;
    }

    @Override
    public boolean hasSettingsScreen()
    {
        return false;
    }

    @Override
    public void showSettingsScreen()
    {
    }
}
