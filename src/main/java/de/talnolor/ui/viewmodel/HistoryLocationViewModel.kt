/*
 * A location row model for history entries. The selectable flag passed at construction drives both
 * isLoading and isHighlightSupported, and isSelected is the inverse of the favorite check.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

class HistoryLocationViewModel(
        context: Context,
        location: Location,
        private val selectable: Boolean
) : LocationViewModel(context, location) {
    override fun isHighlightSupported(): Boolean = isLoading

    /**
     * Builds the model from a history item's location and always passes false for selectable, so
     * such rows report neither loading nor highlight support.
     */
    constructor(context: Context, item: HistoryItem<SmartLocation>) : this(context, item.data.location, false)

    override fun isSelected(): Boolean = !isFavoriteAllowed

    override fun isFixed(): Boolean = true
    /**
     * True only when the config flag is on, the location's type is 1 and it has products.
     */
    override val isFavoriteAllowed: Boolean
        get() = MainConfig.getInstance().getBoolean("HISTORY_LOCATION_SHOW_PRODUCTS", false) && location2.type == 1 && location2.products.isNotEmpty()
    override val isLoading: Boolean
        get() = selectable
}
