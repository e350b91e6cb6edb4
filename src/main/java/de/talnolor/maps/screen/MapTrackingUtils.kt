package de.talnolor.maps.screen

import android.app.Activity
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.events.LocationGeoEvent
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.layer.MapLayerGroup
import de.talnolor.maps.pojo.MapMode
import de.talnolor.tracking.Webbug
import java.util.Locale

internal object MapTrackingUtils {
    /**
     * Tracks the displaying of the given screen
     *
     * @param activity  the current activity
     * @param cfgKey    the config key of the current screen
     */
    fun trackScreen(activity: Activity, cfgKey: String){
        // Config keys other than these three are not tracked.
        when (cfgKey) {
            "trafficnews" -> Webbug.trackScreen(activity, "trafficnews-main")
            "mobilitymap" -> Webbug.trackScreen(activity, "mobilitymap-main")
            "livemap" -> Webbug.trackScreen(activity, "livemap-main")
        }
    }

    /**
     * Tracks the showing of the given map mode
     *
     * @param mode  the map mode to be tracked
     */
    fun trackMapModeDisplayed(mode: MapMode, selectedLayerGroup: MapLayerGroup?) {
        when {
            // The map flag is checked before the satellite flag, so it wins if both are set.
            mode.systemModeMap -> {
                Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", "native-map"))
            }
            mode.systemModeSatellite -> {
                Webbug.trackEvent("mobilitymap-displayed", Webbug.Param("type", "native-satellite"))
            }
            else -> if (selectedLayerGroup?.id != mode.id) {
                Webbug.trackEvent(
                    "mobilitymap-displayed",
                    Webbug.Param("type", mode.id.lowercase(Locale.ROOT))
                )
            }
        }
    }

    /**
     * Tracks the selection of the given location
     *
     * @param geoLocation   the selected location
     */
    fun trackLocationSelected(geoLocation: LocationGeoEvent) {
        // Only types 1 to 4 have names; every other type is sent as "unknown".
        val type = geoLocation.location.type.toName()

        when (type) {
            "poi" -> {
                Webbug.trackEvent("map-location-selected", Webbug.Param("type",
                        "poi-" + geoLocation.location.iconName))
            }

            "station" -> {
                // The product mask is appended as a number, e.g. mask 5 gives "station-5".
                Webbug.trackEvent("map-location-selected", Webbug.Param("type",
                        "station-" + geoLocation.location.productMask))
            }

            else -> {
                Webbug.trackEvent("map-location-selected", Webbug.Param("type", type))
            }
        }
    }

    /**
     * Tracks the displaying of the given flyout
     *
     * @param mapFlyout the displayed flyout instance
     */
    fun trackFlyoutDisplayed(mapFlyout: MapFlyout) {
        val trackingType: String

        // Map planner flyouts have their own event with no type parameter.
        if (mapFlyout.flyoutType == TalnolorDataTypes.FlyoutType.MAP_PLANNER) {
            Webbug.trackEvent("mapplanner-flyout-displayed")
        } else {
            // For example, a type name "LINE_INFO" is sent as "line-info".
            trackingType = mapFlyout.flyoutTypeName.lowercase(Locale.ROOT).replace("_","-")
            Webbug.trackEvent("mapflyout-displayed", Webbug.Param("type", trackingType))
        }
    }

    /**
     * Extension function that returns the string representation of the given TALNOLOR type.
     */
    fun Int.toName(): String {
        return when (this) {
            1 -> "station"
            2 -> "address"
            3 -> "poi"
            4 -> "coordinate"

            else -> "unknown"
        }
    }
}
