/*
 * FAQ entry that shows a WebViewScreen titled with the FAQ menu title.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlBuilder

object Faq : StackNavigationAction("faq", R.string.haf_nav_title_faq, R.drawable.haf_menu_info, "faq") {
    override fun createScreen(activity: FragmentActivity): WebViewScreen {
        // The address is URL_FAQ from AppConfig, passed through UrlBuilder.resolveUrl with the
        // activity. The screen is tagged with tracking key "faq".
        return WebViewScreen.Builder(UrlBuilder.resolveUrl(activity, AppConfig.getInstance().getStringOrDefault("URL_FAQ", "")))
                .title(activity.resources.getString(R.string.haf_nav_title_faq))
                .trackingKey("faq")
                .build()
    }
}
