package de.talnolor.positioning.lookup

import android.content.Context
import de.talnolor.data.GeoPoint

/**
 * Baseclass for Resolve a position (longitude, latitude) to a name of a Region (Country, City, Street, ...).
 */
internal abstract class LookupRunnable(protected val point: GeoPoint, context: Context, protected val source: Int, protected val accuracy: Int?) {
    /**
     * Holds only the application context, so a background lookup never keeps an Activity alive.
     */
    val context: Context = context.applicationContext
}
