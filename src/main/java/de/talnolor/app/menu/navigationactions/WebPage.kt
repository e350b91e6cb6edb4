package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.framework.WebViewScreen

/**
 * Displays a webpage in the app's view stack
 *
 * @param tag tag of this navigation action
 * @param urlRes used for getting the url from resources
 * @param urlKey used as configuration key; if <tt>null</tt> [urlRes] is used instead
 */
internal abstract class WebPage
constructor(
	tag: String,
	@StringRes val urlRes: Int,
	val urlKey: String?,
	@StringRes titleResId: Int,
	@DrawableRes iconResId: Int,
	trackingName: String?
) : StackNavigationAction(
	tag, titleResId, iconResId, trackingName
), MoreScreenAction {

	// Resource variant: urlKey is null, so resolveUrl reads only urlRes. Example: urlRes 2131
	// gives tag webview_2131.
	constructor(@StringRes urlRes: Int, @StringRes titleResId: Int, @DrawableRes iconResId: Int = 0,
				trackingName: String? = null, tag: String = "webview_$urlRes")
		: this(tag, urlRes, null, titleResId, iconResId, trackingName)

	// Config variant: urlRes is 0, and that is the only fallback when the key has no config value.
	constructor(urlKey: String, @StringRes titleResId: Int, @DrawableRes iconResId: Int = 0,
				trackingName: String? = null, tag: String = "webview_$urlKey")
		: this(tag, 0, urlKey, titleResId, iconResId, trackingName)

	// resolveUrl throws IllegalArgumentException when neither config nor resource yields a URL.
	override fun createScreen(activity: FragmentActivity): TalnolorViewFragment = WebViewScreen.Builder(
		resolveUrl(activity, urlKey, urlRes))
			.enableZoom()
			.title(activity.getString(title))
			.build()
}
