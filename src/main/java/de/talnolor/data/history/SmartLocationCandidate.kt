/*
 * Describes a saved location candidate whose location may be missing. It derives its display text
 * and icon from a few optional fields, and empty is a shared instance built with
 * SmartLocationCandidateImpl's no-argument constructor.
 */
package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import de.talnolor.data.Location
import de.talnolor.utils.LocationResourceProvider

interface SmartLocationCandidate {
    val location: Location?
    val alias: String?
    val iconKey: String?
    val bitmap: Bitmap?
    val initials: String?
    val quickAccessTimestamp: Long?
    val preferredStations: List<Location>
    val isQuickAccess: Boolean get() = quickAccessTimestamp != null
    val isComplete: Boolean get() = location != null
    val title: String?
        get() = when {
            // An empty alias counts as absent. Example: alias "" with location name "Main St"
            // gives "Main St".
            !alias.isNullOrEmpty() -> alias
            else -> location?.name
        }

    val description: String?
        get() {
            val currentLocation = location ?: return null
            val locationDescription = currentLocation.description

            // When an alias is shown as the title, the location name moves here. Example: alias
            // "Home", name "Main St", description "Berlin" gives "Main St • Berlin".
            return when {
                alias.isNullOrEmpty() -> locationDescription
                locationDescription != null -> "${currentLocation.name} • $locationDescription"
                else -> currentLocation.name
            }
        }

    /**
     * Sources are tried in priority order: key, then bitmap, then initials. Each later step runs
     * only if the earlier ones produced nothing.
     */
    fun getIcon(context: Context): Icon? {
        var icon = iconKey?.let { SmartLocationResourceProvider(context).getIconForKey(it) }
        if (icon == null) icon = bitmap?.let { Icon.createWithBitmap(it) }
        if (icon == null) icon = initials?.let { SmartLocationResourceProvider(context).getIconForInitials(it) }
        return icon
    }

    fun getDrawable(context: Context): Drawable? {
        // With no icon and no location, the inner return yields null.
        return getIcon(context)?.loadDrawable(context)
            ?: LocationResourceProvider(context, location ?: return null).drawable
    }

    companion object {
        @JvmStatic
        val empty: SmartLocationCandidate = SmartLocationCandidateImpl()
    }
}
