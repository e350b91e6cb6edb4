/*
 * Pairs an interval subscription with its push events as a PushEventSource.
 */
package de.talnolor.data.push

import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent

data class IntervalAboWithEvents(
        override val abo: IntervalPushAbo,
        override val events: List<PushEvent>
) : PushEventSource()
