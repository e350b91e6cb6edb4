/*
 * An empty final class with no fields, methods or behavior.
 */
package de.talnolor.ticketing;

public final class TicketMarkerR {
}
