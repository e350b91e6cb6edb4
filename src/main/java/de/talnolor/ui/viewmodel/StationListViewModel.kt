/*
 * A location row model for station lists. The favorite stream stays true only when rows come from
 * the station list. Products count only for type 1 locations with products, unless config hides
 * them. The location hint also appears when location permissions are missing.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import de.talnolor.app.AppConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location

class StationListViewModel(
        context: Context,
        location: Location,
        private val fromStationList: Boolean
) : LocationViewModel(context, location) {
    /**
     * Derived from the base favorite stream, so it follows base changes. It is always false when
     * fromStationList is false.
     */
    private val productsEnabled = super.getFavorableLiveData().map { it && fromStationList }

    /**
     * Computed once at construction. Later config changes do not affect an existing model.
     */
    private val hasProducts = !AppConfig.getInstance().getBoolean("STATION_LIST_HIDE_PRODUCTS", false) &&
            location.type == 1 && !location.products.isEmpty()

    override fun isHighlightSupported(): Boolean = true

    override fun isSelected(): Boolean = !isFavoriteAllowed

    override fun isFixed(): Boolean = true
    override val isFavoriteAllowed: Boolean
        get() = hasProducts
    override fun getFavorableLiveData(): LiveData<Boolean> = productsEnabled
    override val isLocationHintShown: Boolean
        get() = geoPoint2 == null || location2.geoPoint == null || !LocationPermissionChecker(context).areAllPermissionsGranted()
    override val isLoading: Boolean
        get() = true
}
