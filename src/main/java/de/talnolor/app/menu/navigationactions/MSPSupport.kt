/*
 * Support entry that opens a WebViewScreen titled with the support menu title.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlBuilder

object MSPSupport : StackNavigationAction(
    "msp_support", R.string.haf_nav_title_msp_support, R.drawable.haf_menu_info
) {

    override fun createScreen(activity: FragmentActivity): WebViewScreen {
        // "&view=SIDEDRAWER" is appended to URL_SUPPORT before UrlBuilder.resolveUrl. The
        // configured address must therefore already carry a query string for the parameter to
        // attach correctly.
        return WebViewScreen.Builder(
            UrlBuilder.resolveUrl(
                activity,
                AppConfig.getInstance().getStringOrDefault("URL_SUPPORT", "") + "&view=SIDEDRAWER"
            )
        )
            .title(activity.resources.getString(R.string.haf_nav_title_msp_support))
            .build()
    }

}
