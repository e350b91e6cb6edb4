/*
 * Four ticket states, with getAll returning them in declaration order.
 */
package de.talnolor.spf.service;

public enum TicketStatus {
    ACTIVE,
    CANCELLED,
    EXPIRED,
    VALID;
    public static final TicketStatus[] getAll(){
        return new TicketStatus[]{ACTIVE, CANCELLED, EXPIRED, VALID};
    }
}
