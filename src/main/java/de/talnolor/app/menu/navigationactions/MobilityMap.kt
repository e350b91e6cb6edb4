package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * Shows the mobility map (stations, sharing offers and other mobility layers) as its stack root,
 * with the "mobilitymap" map configuration.
 */
object MobilityMap : MapNavigationAction(
    "mobilitymap", R.string.haf_nav_title_mobilitymap, R.drawable.haf_menu_mobilitymap, "mobilitymap", "mobilitymap"
)
