/*
 * Pairs a journey subscription with its push events as a PushEventSource.
 */
package de.talnolor.data.push

import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

data class JourneyAboWithEvents(
        override val abo: JourneyPushAbo,
        override val events: List<PushEvent>
) : PushEventSource()
