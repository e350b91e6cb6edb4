/*
 * Checks that a web view flyout loads its URL when shown and about:blank when hidden. This is
 * tested both directly on WebViewFlyout and through MapGeometryFlyoutProvider's expand and
 * collapse. lastLoadedUrl from Robolectric's WebView shadow records each load.
 */
package de.talnolor.maps.flyout

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import de.talnolor.android.R
import de.talnolor.data.MapGeometry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewFlyoutTest {
    /**
     * A new activity is built for every test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val url = "https://www.example.org/station"

    @Test
    fun shownFlyoutLoadsItsPageAndHiddenOneIsBlank() {
        val flyout = WebViewFlyout(activity, url)
        val page = flyout.view.findViewById<WebView>(R.id.flyout_webview)

        flyout.onShow()
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        flyout.onHide()
        assertEquals("about:blank", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun expandedGeometryFlyoutShowsItsPageAndCollapsedOneIsBlank() {
        // The URL is MapGeometry's last argument, and it is the page the flyout loads.
        val provider = MapGeometryFlyoutProvider(activity, MapGeometry("zone-1", JSONObject(), "Zone A", url))
        // createContentView returns a nullable view; the !! makes a missing one fail the test.
        val page = provider.createContentView(FrameLayout(activity))!!.findViewById<WebView>(R.id.flyout_webview)

        provider.onExpanded()
        assertEquals(url, shadowOf(page).lastLoadedUrl)
        provider.onCollapsed()
        assertEquals("about:blank", shadowOf(page).lastLoadedUrl)
    }
}
