package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.common.R
import de.talnolor.framework.TalnolorView
import unnamed.UrlFactory
import unnamed.WebViewScreen

object VbbInfo : DefaultStackNavigationAction(
    "vbb.info",
    titleRes = R.string.haf_vbb_nav_title_info,
    iconRes = de.talnolor.android.R.drawable.haf_menu_info
) {

    /**
     * The URL and the title both come from string resources, so they are resolved against the
     * activity's current resources.
     */
    override fun createScreen(activity: FragmentActivity): TalnolorView = WebViewScreen.Builder(
        UrlFactory.localUrl(activity, activity.resources.getString(R.string.haf_vbb_info_url))
    ).setTitle(activity.getString(title)).build()

    override fun showsWebContent() = true

}
