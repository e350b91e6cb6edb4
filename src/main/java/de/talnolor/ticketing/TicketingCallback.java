/*
 * An empty interface that declares no methods for implementers.
 */
package de.talnolor.ticketing;

public interface TicketingCallback {
}
