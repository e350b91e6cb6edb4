/*
 * Builds a map flyout for a MapGeometry, with a header showing the geometry's icon and title and
 * optional web content loaded from the geometry's url. The web content is a WebViewFlyout that
 * loadContentFlyout creates once and caches in contentFlyout. Collapse and expand events go to
 * that content's onHide and onShow. When the geometry has no url at construction, a coroutine
 * fetches full details on the IO dispatcher, swaps in the result and calls reset().
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.MapGeometry
import de.talnolor.net.TalnolorGeoFeatureRequest
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.setDrawableLeft
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * map flyout that shows a header with simple icon and title or displays formatted HTML as flyout content.
 */
class MapGeometryFlyoutProvider(context: Context, private var geometry: MapGeometry) : MapFlyout(context) {

    /**
     * Stays null while geometry.url is null, so each loadContentFlyout call checks the url again;
     * after a detail load supplies a url, the next call creates the content.
     */
    private var contentFlyout: FlyoutView? = null

    private val progressView: View by lazy {
        headerView.findViewById(R.id.progress_location_loading)
    }

    override val headerView: View

    val hasContent: Boolean

    private val hasExpandedContent: Boolean

    init {
        //header view only show icon and title
        headerView = View.inflate(context, R.layout.haf_flyout_simple_header, null)
        // The safe call skips title and icon setup when the layout has no text_title view; the
        // icon name gets a "haf_" prefix before lookup.
        headerView.findViewById<TextView>(R.id.text_title)?.also {
            it.text = geometry.title
            it.setDrawableLeft(GraphicUtils.getDrawableResByName(context, "haf_" + geometry.iconResName))
        }
        // Both flags are vals computed once during init, so a geometry replaced later by
        // loadDetails does not change them.
        hasContent = loadContentFlyout() != null
        //if expanded content is available show header
        hasExpandedContent = loadContentFlyout()?.isCollapsible() ?: false
        //if url is null than load details in lazy mode
        if (geometry.url == null) {
            // The progress indicator is shown for the whole request; if loadDetails returns null,
            // the old geometry is kept and only the indicator is hidden again.
            lifecycleScope.launch {
                progressView.visibility = View.VISIBLE
                loadDetails(context, geometry.id)?.let {
                    geometry = it
                    reset()
                }
                progressView.visibility = View.GONE
            }
        }
    }

    /**
     * Runs the blocking request on Dispatchers.IO; withContext returns to the caller's context, so
     * the view changes in init stay on that context.
     */
    private suspend fun loadDetails(context: Context, geoFeatureId: String): MapGeometry? {
        return withContext(Dispatchers.IO) {
            TalnolorGeoFeatureRequest.getGeoFeatureDetails(context, geoFeatureId)
        }
    }

    override val fragment: Fragment?
        get() = null

    private fun loadContentFlyout(): FlyoutView? {
        return contentFlyout ?: let {
            val url = geometry.url
            contentFlyout = if (url != null) WebViewFlyout(context, url).apply {
                // WebViewFlyout invokes dismissAction after JavaScript changes its height, so this
                // re-lays out the surrounding flyout to fit the new size.
                dismissAction = { flyout?.requestLayout() }
            } else null
            contentFlyout
        }

    }

    override fun createContentView(container: ViewGroup): View? {
        return loadContentFlyout()?.view
    }

    override val supportsFollowMode: Boolean
        get() = hasContent

    override val hasHeader: Boolean
        get() = hasExpandedContent

    override fun onCollapsed() {
        loadContentFlyout()?.onHide()
    }

    override fun onExpanded() {
        loadContentFlyout()?.onShow()
    }

    override val peekView: View? = null

    override val flyoutType: FlyoutType
        get() = FlyoutType.MAP_GEOMETRY
}
