/*
 * Pairs a connection subscription with its push events, exposed through the PushEventSource
 * overrides.
 */
package de.talnolor.data.push

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent

data class ConnectionAboWithEvents(
        override val abo: ConnectionPushAbo,
        override val events: List<PushEvent>
) : PushEventSource()
