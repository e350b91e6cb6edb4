/*
 * Builds push events from the text resources for each name the repository has an abo for, making
 * one event per indexed entry, appends them to the caller's list and saves it.
 */
package de.talnolor.notification.net

import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.TextResources
import de.talnolor.data.push.PushRepository

suspend fun PushRepository.updateEventsCollector(textResources: TextResources, abos_s: List<PushAbo>, events: MutableList<PushEvent>) {
    for (id in textResources.getNames()) {
        if (hasAbo(id!!)) {
            val count: Int = textResources.getIndex(id)
            for (i in 0 until count) {
                val time = textResources.getTime(id, i)!!
                val text = textResources.getText(id, i)!!
                val event = PushEvent(id, time, text)
                for (abo in abos_s) {
                    if (abo.id == id) {
                        event.timestamp = time
                    }
                }
                events.add(event)
            }
        }
    }
    // The whole list is saved, including any events it held before the call.
    save(events)
}
