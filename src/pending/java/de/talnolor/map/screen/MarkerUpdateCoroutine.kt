package de.talnolor.map.screen

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlin.jvm.internal.Ref

/**
 * Coroutine runnable calling [de.talnolor.map.viewmodel.MapViewModel.removeFromMap] for the referenced
 * location. When a point is provided, a marker location for it is added to the map and to the
 * reference, too.
 *
 * @see MarkerUpdateCoroutine
 */
internal class MarkerUpdateCoroutine(
    private val screen: MapScreen,
    private val resultRef: Ref.ObjectRef<Location?>,
    private val point: GeoPoint?
) {

    fun run() {
        // The previously referenced location is removed first, even when no new point is given.
        screen.getViewModel().removeFromMap(resultRef.element)
        if (point != null) {
            val location = Location(
                "CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION",
                99,
                point,
                iconResName = "prod_marker"
            )

            screen.getViewModel().addToMapAsync(location)
            // Storing the new marker location lets the next run remove it before adding another.
            resultRef.element = location
        }
    }
}
