/*
 * Maps the app's TrmService calls onto the single Trm SDK instance. init must run first: it
 * initialises the SDK, connects the ticketing and tracking bridges, and keeps the SDK's
 * take-me-there locations up to date. Temporary parameters collect in a map shared across calls
 * and are copied into every location banner request until clearTempParams empties it. Banners,
 * popups and the campaigns screen all go through the SDK's campaign helper and config, using the
 * device's default language. addLoyaltyBanner and callLoyaltyActivity do nothing, and
 * getTrmFragment returns null.
 */
package de.talnolor.trm

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import com.siemens.sdk.flow.Trm
import com.siemens.sdk.flow.TrmExtParams
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tracking.ActivityEventTracker
import java.util.Locale

class SiemensTrmService : TrmService {
    private val trm = Trm.getInstance()
    /**
     * Values may be null, and entries persist across banner requests until cleared.
     */
    private val tempParams = HashMap<String, String?>()

    override fun init(context: Context, connector: TicketEosConnector?, takeMeThereLive: LiveData<Map<String, String>>, takeMeThereCurrent: Map<String, String>, tracker: ActivityEventTracker) {
        trm.init(context)
        trm.setTicketingBridge(TicketingBridge(context, connector))
        trm.setTrackingBridge(tracker.trackingBridge())
        // The current snapshot is passed directly so the SDK has locations before the LiveData
        // emits.
        trm.updateTakeMeThereLocations(takeMeThereCurrent)
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the LiveData exists.
        takeMeThereLive.observeForever {
            trm.updateTakeMeThereLocations(it)
        }
    }

    override fun onAppClosed(context: Context) {
        trm.onAppClosed(context)
    }

    override fun setTempParam(key: String, value: String?) {
        tempParams[key] = value
    }

    override fun clearTempParams() {
        tempParams.clear()
    }

    override fun addBanner(activity: Activity, container: ViewGroup, position: TrmBannerPosition, locationType: TrmLocationType, location: Location?) {
        val extParams = TrmExtParams()
        // Without a location or geo point, no location is set but the banner is still requested.
        // Location types not listed add nothing.
        location?.geoPoint?.let {
            val latLng = it.toLatLng()
            when (locationType) {
                TrmLocationType.HOME -> extParams.setHomeLocation(latLng)
                TrmLocationType.WORK -> extParams.setWorkLocation(latLng)
                TrmLocationType.DEPARTURE -> extParams.setBoardLocation(latLng)
                TrmLocationType.DESTINATION -> extParams.setDestination(latLng)
                else -> {}
            }
        }
        // Copying the map means later setTempParam or clearTempParams calls do not change
        // parameters already handed to the SDK.
        extParams.setExternalTemporaryParameters(HashMap(tempParams))
        trm.campaignBannerHelper.getBanner(position.trmFormat(), Locale.getDefault().language, container, -1, extParams, true, activity)
    }

    override fun addBanner(activity: Activity, container: ViewGroup, position: TrmBannerPosition, locations: List<GeoPoint>) {
        val extParams = TrmExtParams()
        // All points form one route, wrapped in a one-element list.
        extParams.setRoutes(listOf(locations.toLatLngList()))
        trm.campaignBannerHelper.getBanner(position.trmFormat(), Locale.getDefault().language, container, -1, extParams, true, activity)
    }

    override fun showPopup(activity: Activity, position: TrmBannerPosition, locationType: TrmLocationType, location: Location?) {
        // The popup request passes a null container, so no view is given to hold it.
        trm.campaignBannerHelper.getBanner(position.trmFormat(), Locale.getDefault().language, null, activity)
    }

    override fun addLoyaltyBanner(context: Context, container: ViewGroup) {
    }

    override fun getTrmFragment(context: Context, position: String): Fragment? {
        return null
    }

    override fun callCampaignsActivity(context: Context, takeMeThereCurrent: Map<String, String>, title: String) {
        // All settings are applied to the config before its featureInstance is started.
        val config = trm.campaignConfig
        config.setActivityLabel(title)
        config.setShowShowcases(false)
        config.setShowFilterSort(true)
        config.setShowNearby(true)
        config.setShowMap(true)
        config.setActivityIsRoot(true)
        config.setActivityPackageName(context.packageName)
        config.updateTakeMeThereLocations(takeMeThereCurrent)
        trm.startFeatureInstance(config.featureInstance, context)
    }

    override fun callLoyaltyActivity(context: Context) {
    }

    /**
     * The message data is forwarded unchanged to the SDK's Firebase handler.
     */
    override fun onFirebaseMessageReceived(context: Context, data: Map<String, String>) {
        TrmFirebaseHandler.onMessageReceived(context, data)
    }

    /**
     * A null token is passed through as is.
     */
    override fun onNewFirebaseToken(context: Context, token: String?) {
        TrmFirebaseHandler.onNewToken(context, token)
    }
}
