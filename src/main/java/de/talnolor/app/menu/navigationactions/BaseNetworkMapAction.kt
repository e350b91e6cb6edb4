/*
 * Opens the line network overview as a stacked screen, optionally filtered by a group value.
 * Subclasses fix at construction which configuration key holds that value and whether filtering is
 * enabled.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.AppConfig
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.maps.screen.LineNetworkOverviewScreen

open class BaseNetworkMapAction : StackNavigationAction {

    protected val groupFilterKey: String
    protected val groupFilterEnabled: Boolean

    constructor(
        tag: String,
        title: Int,
        icon: Int,
        key: String? = null,
        groupFilterKey: String,
        groupFilterEnabled: Boolean
    ) : super(tag, title, icon, key) {
        this.groupFilterKey = groupFilterKey
        this.groupFilterEnabled = groupFilterEnabled
    }

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        // The value is read from AppConfig on every call, with null as the default, so a changed
        // setting applies to the next screen built.
        val groupFilter: String? = AppConfig.getInstance().getStringOrDefault(groupFilterKey, null)
        return LineNetworkOverviewScreen.newInstance(groupFilter, groupFilterEnabled)
    }

}
