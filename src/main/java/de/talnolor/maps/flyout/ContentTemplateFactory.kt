/*
 * Builds map flyouts and titles for locations whose map marker content style template id names a
 * ContentStyleType, choosing one template view per type and binding the location to it.
 */
package de.talnolor.maps.flyout

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import de.talnolor.app.ViewModelFactories
import de.talnolor.app.ViewNavigation
import de.talnolor.data.Location
import de.talnolor.ui.view.ContentTemplateBookeeView
import de.talnolor.ui.view.ContentTemplatePoiView
import de.talnolor.ui.view.ContentTemplateStationView
import de.talnolor.ui.view.ContentTemplateView

class ContentTemplateFactory(
    private val activity: ComponentActivity,
    private val viewNavigation: ViewNavigation,
) : FlyoutProvider {
    override fun getTitle(location: Location): String? {
        if (location.contentStyleType == ContentStyleType.STATION) {
            // A positive child location count comes first, then the CURRENTLY_AVAILABLE_BOOKEES
            // style value, then 0; for example, no children and a style value of "4" give 4.
            val size = location.childLocations.size.let { if (it > 0) it else null } ?: location.contentStyle?.styleMap?.get("CURRENTLY_AVAILABLE_BOOKEES")?.toInt() ?: 0
            return activity.getString(R.string.haf_xbook_bookees_available, size)
        }
        return null
    }

    override fun createFlyout(location: Location): FlyoutView? {
        val tariffModule = ViewModelFactories.createTariffModule(activity, viewNavigation)
        val view: ContentTemplateView? = when (location.contentStyleType) {
            ContentStyleType.STATION -> ContentTemplateStationView(activity)
            ContentStyleType.POI -> ContentTemplatePoiView(activity)
            ContentStyleType.BOOKEE -> ContentTemplateBookeeView(activity)
            else -> null
        }?.takeIf {
            it.bindLocation(location, tariffModule)
        }
        return view?.let {
            FlyoutView(it)
        }
    }

    /**
     * The content templates that have a flyout view of their own. A location's template is the one
     * of its map marker content style (its name, in any case).
     */
    enum class ContentStyleType { STATION, POI, BOOKEE }

    /**
     * Compares the template id with the enum names, ignoring case, so "station" gives STATION; a
     * null or unmatched id gives null.
     */
    private val Location.contentStyleType: ContentStyleType?
        get() = mapMarkerContentStyleTemplateId?.let { id ->
            ContentStyleType.values().firstOrNull { it.name.equals(id, ignoreCase = true) }
        }
}
