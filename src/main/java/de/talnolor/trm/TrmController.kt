/*
 * Singleton that owns an optional TRM service and coordinates banners and popups for the app's
 * screens. The service is built lazily by reflection. If construction throws, it stays null and
 * every call routed to it becomes a no-op. initService hands the service the connector, home and
 * work locations taken from location history, and a tracker that forwards to Webbug.
 * currentScreen, overviewGeoPoint and tempParamSet record what was last shown, so
 * showScreenBanners only rebuilds banners and shows a popup when needsPopup reports a change;
 * resetBanners clears currentScreen to force the next rebuild.
 */
package de.talnolor.trm

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.map

import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.ActivityEventTracker
import de.talnolor.tracking.Webbug

object TrmController {

    /**
     * lazy runs this block once and caches its result, including null, so a failed construction is
     * never retried. Catching Throwable also covers errors such as a class missing at runtime.
     */
    private val serviceLazy = lazy {
        try {
            SiemensTrmService::class.java.newInstance() as TrmService
        } catch (e: Throwable) {
            null
        }
    }

    var currentScreen: TrmScreen? = null
    var overviewGeoPoint: GeoPoint? = null

    /**
     * Set by setTempParam and cleared at the end of showScreenBanners. While true, it makes
     * needsPopup return true for the connection overview.
     */
    var tempParamSet = false

    fun getService(): TrmService? = serviceLazy.value

    @JvmStatic
    fun initService(context: Context, connector: TicketEosConnector?) {
        // The live history is mapped through LiveData map, so the service keeps receiving home and
        // work updates. The second argument is only a snapshot of the current items.
        getService()
            ?.init(
                context.applicationContext,
                connector,
                History.getLocationHistory().liveItems.map { buildLocationMap(it) },
                buildLocationMap(History.getLocationHistory().items),
                object : ActivityEventTracker {
                    override fun trackActivityScreen(
                        screenName: String,
                        params: Map<String, String>,
                        activity: Activity
                    ) = Webbug.trackExternalScreen(activity, "trm", screenName, params)

                    override fun trackEvent(eventName: String, params: Map<String, String>) =
                        Webbug.trackExternalEvent("trm", eventName, params)
                }
            )
    }

    @JvmStatic
    fun notifyAppClosed(context: Context) = getService()?.onAppClosed(context)

    fun setTempParam(key: String, value: String?) {
        getService()?.setTempParam(key, value)
        // The flag is set even when no service exists.
        tempParamSet = true
    }

    // A new screen always needs a popup; the connection overview only when temp params were set or its location changed
    fun needsPopup(locationRequest: TrmLocationRequest): Boolean {
        // takeIf yields null when the requested screen differs from currentScreen, or when
        // currentScreen is null. Example: currentScreen is CONNECTION_OVERVIEW, no temp params are
        // set, and the request's geoPoint differs from overviewGeoPoint, so the result is true.
        // The same geoPoint, or a missing location, gives false.
        return when (locationRequest.screen.takeIf { it == currentScreen }) {
            null -> true
            TrmScreen.CONNECTION_OVERVIEW -> {
                if (tempParamSet) {
                    return true
                }
                val location = locationRequest.location ?: return false
                val locationGeoPoint = location.geoPoint ?: return false
                locationGeoPoint != overviewGeoPoint
            }
            else -> false
        }
    }

    fun buildLocationMap(historyItems: List<HistoryItem<SmartLocation>>): Map<String, String> {
        return buildMap {
            for (historyItem in historyItems) {
                // Only the first and third components of the history data are used.
                val (location, _, iconKey) = historyItem.data
                // Only HOME and WORK entries that have a geoPoint are kept, as "lat,lng" such as
                // "52.5,13.4". A later item with the same key overwrites an earlier one, so the
                // last match wins.
                if ((iconKey == "HOME" || iconKey == "WORK") && location.geoPoint != null) {
                    put(iconKey, "${location.requireGeoPoint().getLatitude()},${location.requireGeoPoint().getLongitude()}")
                }
            }
        }
    }

    fun notifyNewFirebaseToken(context: Context, firebaseToken: String?) =
        getService()?.onNewFirebaseToken(context, firebaseToken)

    @JvmStatic
    fun notifyFirebaseMessage(context: Context, data: Map<String, String?>) =
        getService()?.onFirebaseMessageReceived(context, data)

    fun findTopBannerPlaceholder(viewGroup: ViewGroup?): ViewGroup? = viewGroup?.findViewById(
        R.id.trm_main_banner_placeholder_top
    )

    fun findBottomBannerPlaceholder(viewGroup: ViewGroup?): ViewGroup? = viewGroup?.findViewById(
        R.id.trm_main_banner_placeholder_bottom
    )

    @JvmStatic
    fun resetBanners(topPlaceholder: ViewGroup?, bottomPlaceholder: ViewGroup?) {
        // Clearing currentScreen makes the next needsPopup call return true, so the next
        // showScreenBanners call rebuilds everything.
        currentScreen = null
        topPlaceholder?.visibility = View.GONE
        bottomPlaceholder?.visibility = View.GONE
    }

    @JvmStatic
    fun hideBanners(
        locationRequest: TrmLocationRequest,
        topPlaceholder: ViewGroup?,
        bottomPlaceholder: ViewGroup?
    ) {
        // A request for a screen other than the recorded one leaves the placeholders untouched.
        if (locationRequest.screen != currentScreen) {
            return
        }
        topPlaceholder?.visibility = View.GONE
        bottomPlaceholder?.visibility = View.GONE
    }

    @JvmStatic
    fun showBanners(
        activity: FragmentActivity,
        locationRequest: TrmLocationRequest,
        geoPoints: List<GeoPoint>,
        topPlaceholder: ViewGroup?,
        bottomPlaceholder: ViewGroup?
    ) = getService()?.let { service ->
        val screenName = locationRequest.screen.toString()
        // The banner container is looked up inside the passed placeholder. The position name is
        // the screen's toString plus a suffix, and valueOf throws IllegalArgumentException when no
        // matching constant exists.
        findTopBannerPlaceholder(topPlaceholder)?.let {
            service.addBanner(
                activity,
                it,
                TrmBannerPosition.valueOf("${screenName}_TOP"),
                geoPoints
            )
        }
        findBottomBannerPlaceholder(bottomPlaceholder)?.let {
            service.addBanner(
                activity,
                it,
                TrmBannerPosition.valueOf("${screenName}_BOTTOM"),
                geoPoints
            )
        }
        // Unlike showScreenBanners, this neither reads nor updates currentScreen, so it never
        // shows a popup.
        topPlaceholder?.visibility = View.VISIBLE
        bottomPlaceholder?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showScreenBanners(
        activity: Activity,
        locationRequest: TrmLocationRequest,
        topPlaceholder: ViewGroup?,
        bottomPlaceholder: ViewGroup?
    ) = getService()?.let { service ->
        if (needsPopup(locationRequest)) {
            // Recording the screen, and the overview's geoPoint, lets the next request for the
            // same place skip the rebuild.
            currentScreen = locationRequest.screen
            if (locationRequest.screen == TrmScreen.CONNECTION_OVERVIEW) {
                // A request without a location keeps the previous overviewGeoPoint, while a
                // location without a geoPoint sets it to null.
                locationRequest.location?.let { overviewGeoPoint = it.geoPoint }
            }
            val screenName = locationRequest.screen.toString()
            val type = locationRequest.locationType
            val location = locationRequest.location
            findTopBannerPlaceholder(topPlaceholder)?.let {
                service.addBanner(activity, it, TrmBannerPosition.valueOf("${screenName}_TOP"), type, location)
            }
            findBottomBannerPlaceholder(bottomPlaceholder)?.let {
                service.addBanner(activity, it, TrmBannerPosition.valueOf("${screenName}_BOTTOM"), type, location)
            }
            service.showPopup(activity, TrmBannerPosition.valueOf("${screenName}_POP"), type, location)
        }
        // Temp params are cleared on every call, whether or not a popup was shown, so each set
        // applies to at most one call.
        service.clearTempParams()
        tempParamSet = false
        topPlaceholder?.visibility = View.VISIBLE
        bottomPlaceholder?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun addNavigationDrawerBanners(
        activity: Activity,
        topPlaceholder: ViewGroup,
        bottomPlaceholder: ViewGroup,
        loyaltyPlaceholder: ViewGroup
    ) = getService()?.let { service ->
        service.addBanner(activity, topPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_TOP, TrmLocationType.NONE, null)
        // Drawer banners pass no location type or location and bypass currentScreen entirely.
        service.addBanner(activity, bottomPlaceholder, TrmBannerPosition.NAVIGATION_DRAWER_BOTTOM, TrmLocationType.NONE, null)
        service.addLoyaltyBanner(activity, loyaltyPlaceholder)
    }

    /**
     * Sends the snapshot home and work map and a localized title to the campaigns activity.
     */
    fun showCampaigns(context: Context) = getService()?.callCampaignsActivity(
        context,
        buildLocationMap(History.getLocationHistory().items),
        context.getString(R.string.haf_nav_title_trm_content)
    )

}
