/*
 * Generic map entry. Tag, title, icon, key and map configuration all come from constructor
 * arguments, so one class can back several map items, each with its own configuration.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.map.screen.MapScreen

/**
 * Open for subclassing. mapConfiguration is passed unchanged to MapScreen.createInstance on each
 * call.
 */
open class MapNavigationAction
constructor(
    tag: String,
    @StringRes title: Int,
    @DrawableRes icon: Int,
    key: String? = null,
    protected val mapConfiguration: String
) : StackNavigationAction(tag, title, icon, key) {

    override fun createScreen(activity: FragmentActivity): MapScreen {
        return MapScreen.createInstance(mapConfiguration)
    }

}
