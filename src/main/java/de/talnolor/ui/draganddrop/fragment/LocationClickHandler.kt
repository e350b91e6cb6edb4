/*
 * Adapts the fragment's location selection listener interface to a plain lambda, which receives
 * each location with its selected flag.
 */
package de.talnolor.ui.draganddrop.fragment

import de.talnolor.data.Location

/**
 * Forwards calls of [onLocationSelected] of the
 * [DragAndDropListFragment.LocationSelectionListener] to [locationCallback].
 */
class LocationClickHandler(
    private val locationCallback: (Location, Boolean) -> Unit
) : DragAndDropListFragment.LocationSelectionListener {

    override fun onLocationSelected(location: Location, selected: Boolean) {
        notifyLocationSelected(location, selected)
    }

    /**
     * Can also be called directly to report a selection through the same callback.
     */
    fun notifyLocationSelected(location: Location, selected: Boolean) {
        locationCallback(location, selected)
    }
}
