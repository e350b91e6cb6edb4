package de.talnolor.location.stationtable.entries

import de.talnolor.data.StopEntry
import de.talnolor.data.StopList

/**
 * A station table cut down to the entries that pass the product filter, with what the list
 * builders need to know about them: whether one runs off the requested day, and whether any has a
 * time at all. The table is also readable as [stops], the filtered entries as [entries].
 */
class EntriesResult(
    @JvmField val stopList: StopList,
    filteredEntries: List<StopEntry>,
    @JvmField val hasEntriesOffDate: Boolean,
    @JvmField val hasTimedEntries: Boolean,
) {
    @JvmField
    val entries: List<StopEntry> = filteredEntries

    @JvmField
    val stops: StopList = stopList
}
