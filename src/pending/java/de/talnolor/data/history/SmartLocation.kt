package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import de.talnolor.data.Location
import de.talnolor.data.LocationSerializer
import de.talnolor.utils.BitmapSerializer
import de.talnolor.utils.LocationResourceProvider
import kotlinx.serialization.Serializable

/**
 * Serializable snapshot of a resolved location, with an optional alias, icon sources and preferred
 * stations. Location and bitmap fields need their own serializers.
 */
@Serializable
data class SmartLocation @JvmOverloads constructor(
    @Serializable(
        with = LocationSerializer::class
    )
    override val location: Location,
    override val alias: String? = null,
    override val iconKey: String? = null,
    @Serializable(
        with = BitmapSerializer::class
    )
    override val bitmap: Bitmap? = null,
    override val initials: String? = null,
    override val quickAccessTimestamp: Long? = null,
    override val preferredStations: List<@Serializable(with = LocationSerializer::class) Location> = emptyList()
) : SmartLocationCandidate {

    /**
     * The location is never null here, so when no icon resolves this still tries the location's
     * own resource drawable.
     */
    override fun getDrawable(context: Context): Drawable? =
        super.getDrawable(context) ?: LocationResourceProvider(context, location).drawable

    // Equality and hash code are delegated to file-level helpers
    override fun equals(other: Any?): Boolean = smartLocationEquals(this, other)

    /**
     * Must stay consistent with equals so equal instances hash alike in sets and maps.
     */
    override fun hashCode(): Int = smartLocationHashCode(this)
}
