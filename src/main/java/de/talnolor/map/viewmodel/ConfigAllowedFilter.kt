package de.talnolor.map.viewmodel

import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapConfiguration

/** Checks if the map action bar is hidden for this map and the navigation drawer is used. */
internal object ConfigAllowedFilter : (MapConfiguration) -> Boolean {
    /**
     * True only when the action bar setting for this map's name and the global navigation drawer
     * setting both hold.
     */
    override fun invoke(p1: MapConfiguration) =
        MainConfig.getInstance().isMapActionBarHidden(p1.name) && MainConfig.getInstance()
            .isNavigationDrawerUsed
}
