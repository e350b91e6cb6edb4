package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen
import de.talnolor.main.LineWebViewScreen
import de.talnolor.net.UrlBuilder

internal object OnTime : StackNavigationAction(
    "ontime", R.string.haf_nav_title_ontime,
    R.drawable.haf_menu_ontime, "ontime"
) {
    /**
     * The line web view path titles the screen with the ontime label. The fallback path uses the
     * traffic situation label (WebViewScreen always runs JavaScript).
     */
    override fun createScreen(activity: FragmentActivity): TalnolorViewFragment {
        val section = MainConfig.getInstance()
        val baseUrl = section.getString("INFO_URL", "")

        return if (section.isLineWebViewEnabled()) {
            LineWebViewScreen.newInstance(UrlBuilder.buildUrl(activity, baseUrl), activity.getString(R.string.haf_nav_title_ontime), null)
        } else {
            WebViewScreen.Builder(UrlBuilder.buildUrl(activity, baseUrl))
                .title(activity.getString(R.string.haf_traffic_situation))
                .build()
        }
    }
}
