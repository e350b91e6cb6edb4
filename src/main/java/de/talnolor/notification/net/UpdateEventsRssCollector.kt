/*
 * Passes the text resources straight to the RSS repository's storeEvents and does nothing else.
 */
package de.talnolor.notification.net

import de.talnolor.data.TextResources
import de.talnolor.data.rss.RssRepository

suspend fun RssRepository.updateEventsRssCollector (textResources: TextResources) {
    storeEvents(textResources)
}
