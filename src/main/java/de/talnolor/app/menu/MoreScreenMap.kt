/*
 * Reuses the MobilityMap action's tag, title, icon and execute but supplies a MapScreen for
 * "mobilitymap".
 */
package de.talnolor.app.menu

import androidx.fragment.app.FragmentActivity

import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.map.screen.MapScreen

object MoreScreenMap : NavigationActionWrapper(MobilityMap) {

    override fun createScreen(activity: FragmentActivity): MapScreen =
        MapScreen.createInstance("mobilitymap")
}
