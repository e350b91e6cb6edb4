package de.talnolor.map.viewmodel

import de.talnolor.maps.data.MapConfiguration

/** Checks if the list flyout should be enabled according to the map config. */
internal object ListFlyoutEnabledFilter : (MapConfiguration) -> Boolean {
    /**
     * A plain lookup of the config flag, usable wherever a MapConfiguration predicate is expected.
     */
    override fun invoke(p1: MapConfiguration) = p1.isShowListFlyoutEnabled
}
