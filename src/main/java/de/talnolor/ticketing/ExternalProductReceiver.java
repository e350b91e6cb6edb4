package de.talnolor.ticketing;

/**
 * Marks a receiver of products from an external ticketing system; registered on a TicketEosConnector.
 */
public interface ExternalProductReceiver {
}
