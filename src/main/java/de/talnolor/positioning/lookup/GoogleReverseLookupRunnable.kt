/*
 * Resolves a coordinate to a display name with the platform Geocoder on the IO dispatcher and
 * wraps it in a Location. The name starts as a default formatted from the coordinates. It is
 * replaced only when the first address yields non-empty text. Geocoder failures keep the default,
 * while cancellation is rethrown.
 */
package de.talnolor.positioning.lookup

import android.content.Context
import android.location.Geocoder
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class GoogleReverseLookupRunnable(
        point: GeoPoint,
        context: Context,
        source: Int,
        accuracy: Int?
) : LookupRunnable(point, context, source, accuracy) {

    
    suspend fun run(): Location = withContext(Dispatchers.IO) {
        // Fallback name, kept when the geocoder returns nothing, throws, or every address field
        // used below is empty.
        var displayName = this@GoogleReverseLookupRunnable.context.getString(R.string.haf_locating_default, point.getLatitude(), point.getLongitude())
        try {
            val geocoder = Geocoder(context)
            // Asks for at most one match; this call blocks, which is why the body runs on the IO
            // dispatcher.
            val addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1)
            if (!addresses.isNullOrEmpty()) {
                val address = addresses.first()

                // Stops if the coroutine was cancelled during the blocking geocoder call.
                ensureActive()

                val name = StringBuilder()
                // For example, thoroughfare "Main St", subThoroughfare "5" and locality "Town"
                // give "Main St 5, Town".
                if (!address.thoroughfare.isNullOrEmpty()) {
                    name.append(address.thoroughfare)
                }
                if (!address.subThoroughfare.isNullOrEmpty()) {
                    if (name.isNotEmpty()) {
                        name.append(" ")
                    }
                    name.append(address.subThoroughfare)
                }
                // The feature name is used only when neither street part was set.
                if (name.isEmpty() && !address.featureName.isNullOrEmpty()) {
                    name.append(address.featureName)
                }

                if (!address.locality.isNullOrEmpty()) {
                    if (name.isNotEmpty()) {
                        name.append(", ")
                    }
                    name.append(address.locality)
                }
                if (name.isEmpty()) {
                    // if no lines have been found before - just use address lines
                    for (i in 0..address.maxAddressLineIndex) {
                        // When maxAddressLineIndex is -1 the range 0..-1 is empty, so name stays
                        // empty and the default is kept.
                        name.append(address.getAddressLine(i))
                        if (i < address.maxAddressLineIndex) {
                            name.append(", ")
                        }
                    }
                }
                if (name.isNotEmpty()) {
                    displayName = name.toString()
                }
            }

        }
        catch (ex : Exception) {
            // Cancellation, including the one from ensureActive, must propagate rather than be
            // swallowed with geocoder errors.
            if(ex is CancellationException) {
                throw ex
            }
            // ignore location resolve exceptions
        }

        // source 98 is the current position
        Location(displayName, 2, point, wasCurrentPosition = source == 98, accuracyInMeters = accuracy)
    }

}
