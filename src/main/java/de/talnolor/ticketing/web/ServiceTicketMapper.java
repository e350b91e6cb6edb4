/*
 * Turns a context menu entry into a TicketOption, using its button text as the name and its URL as
 * the product.
 */
package de.talnolor.ticketing.web;

import de.talnolor.spf.service.ContextMenuEntry;
import de.talnolor.ticketing.TicketOption;

public final class ServiceTicketMapper {

    public static final TicketOption toTicket(ContextMenuEntry it) {
        return createTicket(it);
    }

    public static final TicketOption createTicket(ContextMenuEntry entry) {
        String name = entry.getButtonText();
        String product = entry.getUrl();

        return new TicketOption(name, product);
    }
}
