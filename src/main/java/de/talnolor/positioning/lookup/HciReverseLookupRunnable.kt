/*
 * Resolves a coordinate through the HCI location repository on the IO dispatcher. It sends a
 * Location built from the point as the query and asks for one match. The first result is copied
 * with the fixed type and a current-position flag. If the search yields no location, the
 * companion's default locating Location is returned.
 */
package de.talnolor.positioning.lookup

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.request.location.TalnolorLocationRequestParams
import de.talnolor.data.request.location.LocationRepositoryFactory
import de.talnolor.utils.getOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class HciReverseLookupRunnable(
        point: GeoPoint,
        context: Context,
        source: Int,
        accuracy: Int?
) : LookupRunnable(point, context, source, accuracy) {

        
    suspend fun run(): Location = withContext(Dispatchers.IO)
    {
        val params = TalnolorLocationRequestParams().also {
            it.location = Location(describe(point, source), 2, point, accuracyInMeters = accuracy)
            it.maxLocations = 1
        }

        ensureActive()

        // source 98 is the current position
        val useCurrentPosition = source == 98
        val locations = LocationRepositoryFactory.createHciRepository(context).search(params).getOrNull()
        val locationResolved = locations?.firstOrNull()
        if (locationResolved != null) {
            // Accuracy is kept only for the current position; results for any other source get
            // null.
            locationResolved.copy(type = 2, wasCurrentPosition = useCurrentPosition, accuracyInMeters = if (useCurrentPosition) accuracy else null)
        } else {
            // No accuracy is passed here, so the fallback always carries null accuracy.
            createLocatingLocation(context, point, source)
        }
    }

    private fun describe(point: GeoPoint, source: Int): String {
        // The current position is described by a localized label, any other point by its raw
        // "latitude, longitude" text.
        return if (source == 98) context.getString(R.string.haf_current_position) else "${point.getLatitude()}, ${point.getLongitude()}"
    }

    companion object {
        /**
         * Also used by ReverseLookupService when a blocking lookup is interrupted.
         */
        fun createLocatingLocation(context: Context, point: GeoPoint, source: Int, accuracy: Int? = null): Location {
            val displayName = context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude())
            return Location(displayName, 2, point, wasCurrentPosition = source == 98, accuracyInMeters = accuracy)
        }
    }

}
