/*
 * Shows a scrolling list of events on the secondary background colour. Each entry is an EventView
 * followed by a divider. A click on an entry hands its event to the caller.
 */
package de.talnolor.events.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.talnolor.data.Event2
import de.talnolor.style.TalnolorTheme
import de.talnolor.utils.EventResourceProvider

@Composable
fun EventsList(
    events: List<Event2>,
    eventResourceProvider: EventResourceProvider,
    onEventSelect: (Event2) -> Unit,
) {
    // New EventModel objects are built each time this function recomposes, so model-keyed state in
    // EventView is recreated with them.
    val eventsModel = events.map { event -> EventModel(event) }
    LazyColumn(
        modifier = Modifier
            .background(
                color = TalnolorTheme.colors.secondaryBackgroundColor
            )
    ) {
        // The modifier that makes an entry clickable is passed to EventView and applied before its
        // padding, so the padded area responds too. The callback receives the underlying Event2.
        items(eventsModel) { event ->
            EventView(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onEventSelect(event.event) },
                eventResourceProvider,
                eventModel = event
            )
            // Every item is followed by a divider, including the last one.
            Divider()
        }
    }
}
