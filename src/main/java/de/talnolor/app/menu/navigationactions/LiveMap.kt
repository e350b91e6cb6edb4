package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * Shows the live map (vehicles moving on the map) as its stack root, with the "livemap" map
 * configuration.
 */
object LiveMap : MapNavigationAction(
    "livemap", R.string.haf_nav_title_livemap, R.drawable.haf_menu_livemap, "livemap", "livemap"
)
