/*
 * Base for menu entries that open a web address instead of pushing a screen. Each instance is
 * built from either a configuration key or a string resource. The other source is left as null or
 * 0, and both are handed to resolveUrl when the entry runs. useWebView decides whether execute
 * goes through CustomTabsLauncher or through the activity's viewUrl.
 */
package de.talnolor.app.menu.navigationactions

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.utils.viewUrl
import de.talnolor.web.CustomTabsLauncher

abstract class BrowserCall : DefaultNavigationAction, MoreScreenAction {

    @StringRes
    val urlRes: Int

    val urlKey: String?

    private val useWebView: Boolean

    /**
     * Key-based form: urlRes becomes 0, and a null urlKey gives the default tag "webview_null".
     */
    constructor(urlKey: String?, @StringRes title: Int, @DrawableRes icon: Int = 0, key: String? = null, useWebView: Boolean = true, tag: String = "webview_" + urlKey) : this(tag, 0, urlKey, title, icon, key, useWebView)

    /**
     * Resource-based form: urlKey becomes null, and resource 42 would give the default tag
     * "webview_42".
     */
    constructor(@StringRes textRes: Int, @StringRes title: Int, @DrawableRes icon: Int = 0, key: String? = null, useWebView: Boolean = true, tag: String = "webview_" + textRes) : this(tag, textRes, null, title, icon, key, useWebView)

    private constructor(tag: String, @StringRes urlRes: Int, urlKey: String?, title: Int, icon: Int, key: String?, useWebView: Boolean) : super(tag, title, icon, key) {
        this.urlRes = urlRes
        this.urlKey = urlKey
        this.useWebView = useWebView
    }

    override fun execute(activity: Activity) {
        val url = resolveUrl(activity, urlKey, urlRes)
        if (useWebView) {
            CustomTabsLauncher().openUrl(activity, url)
        } else {
            activity.viewUrl(url)
        }
    }

}
