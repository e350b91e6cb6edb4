/*
 * Serializable form of a SmartLocation history item. The secondary constructor copies an item's
 * four values, and toItem rebuilds a MutableHistoryItem with the same key, data, favorite flag and
 * timestamp.
 */
package de.talnolor.data.history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class SerializableHistoryItem(
    val key: String,
    val data: SmartLocation,
    @SerialName("isFavorite")
    val isFavorite: Boolean,
    val mruTimestamp: Long
) {

    constructor(item: HistoryItem<SmartLocation>) : this(
        key = item.key,
        data = item.data,
        isFavorite = item.isFavorite,
        mruTimestamp = item.mruTimestamp
    )

    fun toItem(): HistoryItem<SmartLocation> {
        return MutableHistoryItem(key, data).apply {
            setFavorite(this@SerializableHistoryItem.isFavorite)
            mruTimestamp = this@SerializableHistoryItem.mruTimestamp
        }
    }
}
