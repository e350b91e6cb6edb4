package de.talnolor.ticketing;

/**
 * Marker interface for ticketing.
 */
public interface TicketingMarkerD {
}
