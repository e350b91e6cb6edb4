/*
 * Bundles a region Abo with its push events as one PushEventSource, emitted in lists by
 * PushRepository.observeRegionAbosWithEvents.
 */
package de.talnolor.data.push

import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

data class RegionAboWithEvents(
    override val abo: RegionPushAbo,
    override val events: List<PushEvent>
) : PushEventSource()
