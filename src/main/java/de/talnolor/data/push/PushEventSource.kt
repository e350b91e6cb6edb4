/*
 * Pairs a push abo with its events, counting all of them and those flagged new.
 */
package de.talnolor.data.push

import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent

abstract class PushEventSource {

    abstract val abo: PushAbo

    abstract val events: List<PushEvent>

    val eventCount: Int
        get() = events.size

    val newEventCount: Int
        get() = events.count { it.isNew }
}
