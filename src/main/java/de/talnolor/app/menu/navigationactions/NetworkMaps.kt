/*
 * Network map entry with filter key NETWORKMAP_GROUP_FILTER_NET and filtering enabled.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.TalnolorViewFragment

object NetworkMaps : BaseNetworkMapAction(
    "networkmaps",
    R.string.haf_nav_title_network_map,
    R.drawable.haf_menu_netzplan,
    "networkmaps",
    "NETWORKMAP_GROUP_FILTER_NET",
    true
), MoreScreenAction {

    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        // Both supertypes declare createScreen, so Kotlin requires an explicit choice. This one
        // delegates to BaseNetworkMapAction instead of MoreScreenAction's null default.
        return super<BaseNetworkMapAction>.createScreen(activity)
    }

}
