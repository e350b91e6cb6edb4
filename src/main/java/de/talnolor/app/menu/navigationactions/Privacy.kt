/*
 * Opens the privacy page in a WebViewScreen as the root of the view stack; the object also
 * implements MoreScreenAction.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.framework.WebViewScreen
import de.talnolor.net.UrlBuilder

/**
 * The page title reuses the same string resource as the navigation title.
 */
object Privacy : StackNavigationAction(
    "privacy", R.string.haf_nav_title_privacy,
    R.drawable.haf_menu_privacy, "privacy"
), MoreScreenAction {
    /**
     * The URL comes from a string resource, never from configuration.
     */
    override fun createScreen(activity: FragmentActivity): WebViewScreen =
        WebViewScreen.Builder(UrlBuilder.buildUrl(
            activity,
            activity.resources.getString(R.string.haf_privacy_link_url)
        ))
            .title(activity.resources.getString(R.string.haf_nav_title_privacy))
            .build()
}
