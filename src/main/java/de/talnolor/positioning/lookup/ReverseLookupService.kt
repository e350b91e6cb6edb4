package de.talnolor.positioning.lookup

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationResult2
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.runBlocking

/**
 * Reverse lookup service - resolve position to a name of a Region (Country, City, Street, ...).
 */
object ReverseLookupService {
    
    /**
     * Reverse lookup service - resolve position to a name of a Region (Country, City, Street, ...).
     * Blocking version of [lookupWithConfig].
     */
    fun lookupBlocking(context: Context, point: GeoPoint, source: Int, accuracy:Int?) : Location {
        // Blocks the calling thread until the selected lookup finishes.
        return try {
            runBlocking {
                lookupWithConfig(context, point, source, accuracy)
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag and returns the coordinate placeholder, without
            // accuracy.
            Thread.currentThread().interrupt()
            HciReverseLookupRunnable.createLocatingLocation(context, point, source)
        }
    }

    /**
     * Reverse lookup service - resolve position to a name of a Region (Country, City, Street, ...).
     * Callback version of [lookupWithConfig], delivery on ui thread.
     */
    fun lookupAsync(context: Context?, point: GeoPoint, source: Int, accuracy: Int?, callback: LocationCallback<*>) {
        // With a null context nothing runs and the callback is never invoked.
        if (context != null) {
            ConcurrencyUtils.runOnBackgroundThread {
                // Runs on a background thread. The callback then switches to the UI thread, and
                // only if its target still exists.
                callback.deliver(lookupBlocking(context, point, source, accuracy))
            }
        }

    }

    /**
     * Coroutine version of [lookupWithConfig]
     */
    suspend fun lookup(context: Context, point: GeoPoint, source: Int, accuracy: Int? = null): Location {
        return lookupWithConfig(context, point, source, accuracy)
    }

    /**
     * Coroutine version of [lookupWithConfig]
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun lookupPositioning(context: Context, positioning: GeoPositioning) : Location {
        // Source 98 marks the current position. The accuracy in meters is taken from the
        // positioning.
        return lookupWithConfig(context,
            positioning.point,
            98,
            LocationUtils.getAccuracyInMeters(positioning)
            )
    }

    /**
     * Reverse lookup service - resolve position to a name of a Region (Country, City, Street, ...).
     * Call either Google reverse lookup, or LocationRepositoryHci depending on config.
     * May perform network call.
     * @param point to location is queried
     * @param source of the location
     * @param accuracy of the location in meters, null if not provided
     */
    private suspend fun lookupWithConfig(context: Context, point: GeoPoint, source: Int, accuracy: Int?): Location {
        // The config flag selects the HCI repository, otherwise the platform Geocoder.
        return if (MainConfig.getInstance().isLocationReverseLookupUseHci) {
            HciReverseLookupRunnable(point, context, source, accuracy).run()
        } else {
            GoogleReverseLookupRunnable(point, context, source, accuracy).run()
        }
    }


    fun getReverseLookupNameLive(context: Context, positioning: GeoPositioning): LiveData<LocationResult2> = liveData {
        // Observers first receive a locating state and can show progress while the lookup runs.
        emit(LocationResult2.createLocating())

        val location = lookupWithConfig(
            context = context,
            point = positioning.point,
            source = 98,
            accuracy = LocationUtils.getAccuracyInMeters(positioning)
        )

        // A missing result does not produce an error state, because both lookups return a
        // coordinate-named placeholder instead.
        emit(LocationResult2.createSuccess(location))
    }
}
