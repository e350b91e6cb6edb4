package de.talnolor.app.menu.navigationactions

import android.app.Activity
import de.talnolor.android.R
import de.talnolor.trm.TrmController

/**
 * As this action isn't leading to a view which is managed by ScreenNavigation it
 * doesn't implements the ScreenNavigationTarget interface.
 */
internal object TrmContent :
	DefaultNavigationAction("trm_content", R.string.haf_nav_title_trm_content) {
	/**
	 * TrmManager shows campaigns directly, and no current navigation tag is recorded.
	 */
	override fun execute(activity: Activity) {
		TrmController.showCampaigns(activity)
	}
}
