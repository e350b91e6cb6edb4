/*
 * Carries one string value as a TicketingCallback implementation.
 */
package de.talnolor.tracking;

import de.talnolor.ticketing.TicketingCallback;

public class TrackingToken implements TicketingCallback {
    public String value;

    public TrackingToken(String value) {
        this.value = value;
    }
}
