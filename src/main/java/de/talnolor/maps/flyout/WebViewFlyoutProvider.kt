/*
 * Supplies a WebViewFlyout for a location's website URL and keeps the last flyout it returned, so
 * a repeated request for the same URL reuses it.
 */
package de.talnolor.maps.flyout

import android.content.Context
import de.talnolor.data.Location

class WebViewFlyoutProvider(private val context: Context) : FlyoutProvider {

    private var cachedFlyout: WebViewFlyout? = null

    override fun createFlyout(location: Location): WebViewFlyout? {
        // A null or empty URL returns null and leaves the cached flyout unchanged.
        val url = location.websiteURL?.takeIf { it.isNotEmpty() }

        return url?.let {
            // Reuse requires an exact string match with contentUrl; any other URL replaces the
            // cache with a new flyout.
            val existingFlyout = cachedFlyout
            (if (existingFlyout != null && existingFlyout.contentUrl == it) existingFlyout else WebViewFlyout(context, it)).also {
                cachedFlyout = it
            }
        }
    }
}
