package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import de.talnolor.data.Location
import de.talnolor.data.request.location.updateWithLocDetails
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Provides a flyout based on a specific [Location].
 */
public abstract class LocationFlyoutProvider(
    context: Context,
    private var location: Location,
    private val mapViewModel: MapViewModel
) : MapFlyout(context) {

    /**
     * View that is shown while the location is being updated.
     */
    private var view: View? = null

    /**
     * Returns the current location of this flyout.
     */
    public open fun getLocation(): Location {
        return location
    }

    public fun getView(): View? {
        return view
    }

    public fun getMapViewModel(): MapViewModel {
        return mapViewModel
    }

    /**
     * Returns true if [value] equals the current location, including its coordinates.
     */
    public fun isSameLocation(value: Location?): Boolean {
        // A null value always gives false, because the current location is never null; both
        // equality and coordinates must match.
        return getLocation() == value && getLocation().geoPoint == value?.geoPoint
    }

    /**
     * Allows to change the location that is used for representing this flyout.
     */
    public open fun updateLocation(value: Location) {
        location = value
        refreshView()
        // Refreshes with the new value first, so the flyout shows it while details load;
        // up-to-date locations skip the request.
        if (value.isUpToDate) return
        MainScope().launch {
            if (view != null) {
                view!!.visibility = View.VISIBLE
            }
            // keeps the view visible for at least 250 ms
            val changeTime = async { delay(250L) }
            val bearing = getMapViewModel().zoomLevel.value?.toInt()
            val result = updateWithLocDetails(value, context, bearing, true)
            // Awaited after the request, so the view stays visible for the longer of the two: a
            // 100 ms request still shows it for 250 ms.
            changeTime.await()
            // On failure the location stays the value already shown, and the view is still hidden.
            if (result.isSuccess) {
                location = result.getOrThrow()
                refreshView()
            }
            if (view != null) {
                view!!.visibility = View.GONE
            }
        }
    }

    public fun setView(value: View?) {
        view = value
    }

    /**
     * Updates the flyout UI.
     */
    public abstract fun refreshView()

    public companion object {

        public const val MAX_VISIBLE_ITEMS: Int = 8
    }
}
