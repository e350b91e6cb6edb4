package de.talnolor.maps.flyout

import de.talnolor.data.Location

/**
 * A FlyoutProvider is responsible to create a [FlyoutView] for given location.
 */
interface FlyoutProvider {
    /**
     * Creates a [FlyoutView] for given [Location].
     * Returns null if this provider cannot handle given location.
     */
    fun createFlyout(location: Location): FlyoutView?

    /**
     * Returns the title for flyout, null by default.
     */
    fun getTitle(location: Location): String? = null
}
