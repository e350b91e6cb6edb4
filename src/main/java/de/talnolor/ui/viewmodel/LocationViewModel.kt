/*
 * Base model for a location row that turns one location into LiveData for the history entry,
 * title, description, icon, favorable flag and favorite flag. Data flows from locationData through
 * switchMap to a live history item, then to a SmartLocation, then through map to the title,
 * description and drawable, so setLocation re-derives all of them. The geo point is kept twice: as
 * LiveData for observers and as a plain field for synchronous reads. Open members give defaults
 * that subclasses such as the search-item and stop models override.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import de.talnolor.app.MainConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.adapter.CustomListAdapter
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * The context resolves each SmartLocation's drawable and is used once to check location
 * permissions.
 */
abstract class LocationViewModel(val context: Context, location: Location) {
    /**
     * The single source of every derived stream; it is seeded with the constructor location.
     */
    private val locationData: MutableLiveData<Location>

    private val historyData: LiveData<HistoryItem<SmartLocation>?>

    private val smartLocationData: LiveData<SmartLocation>

    private val descriptionData: LiveData<CharSequence?>

    private val titleData: LiveData<CharSequence?>

    private val geoPointData: MutableLiveData<GeoPoint?> = MutableLiveData()

    val geoPointLiveData: LiveData<GeoPoint?>

    private val drawableData: LiveData<Drawable?>

    /**
     * Mirrors geoPointData because postValue delivers its value later, so geoPoint2 must read this
     * field to see the latest point at once.
     */
    private var geoPoint: GeoPoint? = null

    /**
     * Evaluated only once, at construction, so later changes to the config or to permissions are
     * not reflected.
     */
    private val showLocationHint: Boolean

    private val highlightData: LiveData<Boolean>

    private val favoriteData: LiveData<Boolean>

    private var selected = false

    val maxLines
        get() = 1

    val geoPoint2: GeoPoint?
        get() = geoPoint

    init {
        locationData = MutableLiveData(location)
        // Each new location replaces the observed history item; the lookup uses
        // location.mainMastOrThis, not the location itself.
        historyData = locationData.switchMap(LocationHistoryMapper())
        // With no history entry, a SmartLocation is built from the location value current at that
        // moment.
        smartLocationData = historyData.map { it?.data ?: SmartLocation(location2) }
        descriptionData = smartLocationData.map(DescriptionMapper())
        titleData = smartLocationData.map(TitleMapper())
        geoPointLiveData = geoPointData
        drawableData = smartLocationData.map { smartLocation -> smartLocation.getDrawable(context) }
        // The hint shows when LOCATION_DIRECTION_SHOW is off or when any location permission is
        // missing; it is hidden only when the flag is on and all permissions are granted.
        showLocationHint = !MainConfig.getInstance().getBoolean("LOCATION_DIRECTION_SHOW", false)
                || !LocationPermissionChecker(context).areAllPermissionsGranted()
        // True when the location is favorable or when any history entry exists for it.
        highlightData = multiMapLiveData(locationData, historyData, FavorableCheck())
        favoriteData = historyData.map(IsFavoriteMapper())
    }

    fun setGeoPoint(geoPoint: GeoPoint?) {
        // postValue is used so this can be called from any thread; the field is assigned directly
        // so geoPoint2 updates at once.
        geoPointData.postValue(geoPoint)
        this.geoPoint = geoPoint
    }

    fun setLocation(location: Location) {
        locationData.value = location
    }

    open fun hasSubtitle(): Boolean {
        return false
    }

    open fun getColor(): Int {
        return R.color.haf_divider
    }

    open fun isFixed(): Boolean {
        return false
    }

    open fun getFavorableLiveData(): LiveData<Boolean> {
        return highlightData
    }

    val favoriteData2: LiveData<Boolean>
        get() = favoriteData

    open val isFavoriteAllowed: Boolean
        get() = false

    open val isLocationHintShown: Boolean
        get() = showLocationHint

    open fun getIcon(): LiveData<Drawable?> {
        return drawableData
    }

    open val isRemovable: Boolean
        get() = false

    open val isBoldTitle: Boolean
        get() = false

    val locationLiveData: MutableLiveData<Location>
        get() = locationData

    /**
     * Asserts non-null; the constructor and setLocation only store non-null locations.
     */
    val location2: Location
        get() = locationData.value!!

    val locationGeoPoint: GeoPoint
        get() = location2.requireGeoPoint()

    open val adapter: CustomListAdapter?
        get() = null

    open val secondaryAdapter: CustomListAdapter?
        get() = null

    open val tertiaryAdapter: CustomListAdapter?
        get() = null

    val smartLocationData2: LiveData<SmartLocation>
        get() = smartLocationData

    open fun getTitleData(): LiveData<CharSequence?> {
        return titleData
    }

    open fun getTypeface(): Typeface {
        return Typeface.DEFAULT
    }

    open fun getDescriptionData(): LiveData<CharSequence?> {
        return descriptionData
    }

    open fun isHighlightSupported(): Boolean {
        return false
    }

    open fun getMaxItems(): Int {
        return 2
    }

    open fun isSelected(): Boolean {
        return selected
    }

    open val isLoading: Boolean
        get() = false

    open val isFooterVisible: Boolean
        get() = false

    /**
     * Yields false when there is no history entry.
     */
    private class IsFavoriteMapper() : (HistoryItem<SmartLocation>?) -> Boolean {
        override fun invoke(historyItem: HistoryItem<SmartLocation>?): Boolean {
            return historyItem != null && historyItem.isFavorite
        }
    }

    private class FavorableCheck() : (Location?, HistoryItem<SmartLocation>?) -> Boolean {
        override fun invoke(location: Location?, locationItem: HistoryItem<SmartLocation>?): Boolean {
            // Parsed as (location favorable) || (history entry present), so a history entry alone
            // is enough.
            return location != null && location.isFavorable || locationItem != null
        }
    }

    /**
     * Runs on every location change and returns the history's live item for a SmartLocation
     * wrapping the main mast.
     */
    private class LocationHistoryMapper() : (Location) -> LiveData<HistoryItem<SmartLocation>?> {
        override operator fun invoke(location: Location): LiveData<HistoryItem<SmartLocation>?> {
            return History.getLocationHistory().createLiveItem(SmartLocation(location.mainMastOrThis))
        }
    }

    private class TitleMapper() : (SmartLocation) -> CharSequence? {
        override operator fun invoke(smartLocation: SmartLocation): CharSequence? {
            return smartLocation.title
        }
    }

    private class DescriptionMapper() : (SmartLocation) -> CharSequence? {
        override operator fun invoke(smartLocation: SmartLocation): CharSequence? {
            return smartLocation.description
        }
    }
}
