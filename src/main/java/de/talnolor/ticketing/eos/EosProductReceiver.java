/*
 * Implements ExternalProductReceiver without declaring members of its own; EosTicketingSetup
 * registers one instance.
 */
package de.talnolor.ticketing.eos;

import de.talnolor.ticketing.ExternalProductReceiver;

public final class EosProductReceiver implements ExternalProductReceiver {
}
