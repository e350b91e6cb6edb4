/*
 * Base type for ticketing providers. It holds the activity each provider launches from and
 * declares the actions, result fetching, refresh, ticket check and screen opening that a provider
 * implements. isSupported reports false and reset does nothing unless a subclass overrides them.
 */
package de.talnolor.ticketing;

import android.app.Activity;

public abstract class TicketProvider {

    public enum ProviderType {
        NORLALIN_HANDY_TICKET,
        WEB,
        BYTEMARK
    }

    public Activity activity;

    public TicketProvider(Activity act) {
        this.activity = act;
    }

    public abstract void execute(Object... params);

    public abstract ProviderType getType();

    /*
     * may block the calling thread until the result is available
     */
    public abstract Object fetchResult(int action);

    public abstract void refreshAsync(Object... params);

    public abstract boolean checkTicket(String ticket, String aux);

    /*
     * open provider screen
     */
    public abstract void openScreen(int page);

    public boolean isSupported() {
        return false;
    }

    public void reset() {
    }

}
