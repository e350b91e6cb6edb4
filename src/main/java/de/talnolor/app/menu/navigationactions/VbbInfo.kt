/*
 * Defines the "vbb.info" menu action, which opens a WebViewScreen showing a local URL derived from
 * a string resource.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.common.R
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlFactory

object VbbInfo : DefaultStackNavigationAction(
    "vbb.info",
    titleRes = R.string.haf_vbb_nav_title_info,
    iconRes = de.talnolor.android.R.drawable.haf_menu_info
) {

    /**
     * The URL string comes from resources and goes through UrlFactory.localUrl, and the web view's
     * title is taken from title.
     */
    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment = WebViewScreen.Builder(
        UrlFactory.localUrl(activity, activity.resources.getString(R.string.haf_vbb_info_url))
    ).title(activity.getString(title)).build()

    fun showsWebContent() = true

}
