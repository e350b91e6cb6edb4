package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MobilityMapState

/**
 * True when the quick selection item of [MobilityMapState] is enabled and the
 * selected position is not negative (a missing position counts as 0).
 */
object QuickSelectionFilter : (Int?, MobilityMapState?) -> Boolean {
    override fun invoke(selectedCardPosition: Int?, data: MobilityMapState?): Boolean {
        val item = data?.trafficItem
        // A null state or a null traffic item disables quick selection whatever the position is.
        val quickSelectionEnabled = data != null && item != null && item.isEnabled
        return quickSelectionEnabled && (selectedCardPosition ?: 0) > -1
    }
}
