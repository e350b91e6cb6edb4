package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * Shows the traffic news map (disruptions and construction work on the map) as its stack root,
 * with the "trafficnews" map configuration.
 */
object TrafficNews : MapNavigationAction(
    "trafficnews", R.string.haf_nav_title_trafficnews, R.drawable.haf_menu_trafficnews, "trafficnews", "trafficnews"
)
