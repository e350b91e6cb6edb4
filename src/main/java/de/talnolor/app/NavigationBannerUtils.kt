@file:JvmName("NavigationBannerUtils")

package de.talnolor.app

import android.app.Activity
import android.view.View

import de.talnolor.android.R
import de.talnolor.navigation.view.NavigationBannerView

/**
 * Extension to access the navigation banner with a simpler code
 */
fun Activity.setNavigationActivated(activated: Boolean) {
    (findViewById<View>(R.id.navigation_banner) as? NavigationBannerView)?.setNavigationActivated(activated)
}
