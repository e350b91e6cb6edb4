/*
 * Room result type that pairs one embedded RssChannelWithItems with every RssEvent whose channelId
 * equals its id.
 */
package de.talnolor.data.rss

import androidx.room.Embedded
import androidx.room.Relation

data class RssChannelWithEvents(
    @Embedded
    val channelWithItems: RssChannelWithItems,

    @Relation(
        entity = RssEvent::class,
        parentColumn = "id",
        entityColumn = "channelId"
    )
    val events: List<RssEvent>
)
