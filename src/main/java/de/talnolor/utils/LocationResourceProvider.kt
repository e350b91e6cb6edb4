/*
 * Picks a drawable resource id for a location, in a list form and a map form, and turns it into a
 * Drawable or Bitmap through GraphicUtils. Three sources are tried in a fixed order: a plain
 * station icon for type 1, a resource found by the icon name, and a fallback chosen by the numeric
 * type. A lookup result of 0 means "not found" and passes the choice on to the next source. Every
 * property recomputes its value on each access, and nothing is cached here.
 */
package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location

class LocationResourceProvider(
    private val context: Context,
    private val locationType: Int?,
    private val iconName: String?
) {

    constructor(context: Context, location: Location) : this(context, location.type, location.iconName)

    /**
     * With no type given, a failed icon-name lookup falls through to the else branch of the
     * fallback, haf_ic_clear.
     */
    constructor(context: Context, iconName: String?) : this(context, null, iconName)

    /**
     * The non-null assertion relies on loadDrawable, which throws rather than return null.
     */
    val drawable: Drawable get() = GraphicUtils.invalidateVectorCache(loadDrawable(false))!!

    val mapDrawable: Drawable get() = GraphicUtils.invalidateVectorCache(loadDrawable(true))!!

    /**
     * Only this property is nullable, because toBitmapOrNull is used here while mapBitmap uses
     * toBitmap.
     */
    val bitmap: Bitmap? get() = GraphicUtils.toBitmapOrNull(drawable)

    val mapBitmap: Bitmap get() = GraphicUtils.toBitmap(mapDrawable)

    val drawableResource: Int get() = resolveDrawableResource(false)

    val mapDrawableResource: Int get() = resolveDrawableResource(true)

    private fun loadDrawable(isMapIcon: Boolean): Drawable {
        val drawableId = resolveDrawableResource(isMapIcon)
        // A null from ContextCompat becomes Resources.NotFoundException, so callers get either a
        // drawable or an exception.
        return ContextCompat.getDrawable(context, drawableId) ?: throw Resources.NotFoundException()
    }

    private fun resolveDrawableResource(isMapIcon: Boolean): Int {
        // Example: for a type 1 location with the setting "ALWAYS", the station step gives 0. If
        // iconName is null, its step also gives 0, and the fallback returns haf_loc_stop.
        return getStationIconResource(isMapIcon).takeIf { it != 0 }
            ?: getIconNameResource(isMapIcon).takeIf { it != 0 }
            ?: getDefaultDrawableResource()
    }

    // Fallback icon chosen by the numeric location type
    @DrawableRes
    private fun getDefaultDrawableResource(): Int = when (locationType) {
        // Types 2 and 101 share the address icon. A null or unlisted type reaches else.
        2 -> R.drawable.haf_loc_addr
        1 -> R.drawable.haf_loc_stop
        3 -> R.drawable.haf_loc_poi
        4 -> R.drawable.haf_loc_coord
        8 -> R.drawable.haf_loc_hail
        98 -> R.drawable.haf_ic_currpos
        102 -> R.drawable.haf_map_poi_indoor
        101 -> R.drawable.haf_loc_addr
        else -> R.drawable.haf_ic_clear
    }

    // Plain station icon, unless product icons are configured to be shown for this kind of view
    private fun getStationIconResource(isMapIcon: Boolean): Int {
        if (locationType == 1) {
            val showProducts = MainConfig.getInstance().getString("SHOW_PRODUCT_ICON_FOR_STATIONS")
            // The station icon is skipped only for "ALWAYS", for "MAPONLY" when isMapIcon is true,
            // and for "NOMAP" when it is false. Example: with "MAPONLY" a list view gets
            // haf_loc_stop, and a map gets 0 here.
            if ((!isMapIcon || showProducts != "MAPONLY") &&
                (isMapIcon || showProducts != "NOMAP") &&
                showProducts != "ALWAYS") {
                return if (isMapIcon) R.drawable.haf_map_halt else R.drawable.haf_loc_stop
            }
        }
        // Non-station types, and skipped stations, return 0 so the icon-name lookup runs next.
        return 0
    }

    @DrawableRes
    private fun getIconNameResource(isMapIcon: Boolean): Int {
        if (iconName == null) {
            return 0
        }

        @DrawableRes
        var res = 0
        if (isMapIcon) {
            // For a map icon, "haf_map_<name>" is tried first. With iconName "bus" that is
            // haf_map_bus.
            res = GraphicUtils.getDrawableResByName(context, "haf_map_$iconName")
        }

        // This also covers a failed map lookup. For "bus" it falls back to haf_bus, and it returns
        // 0 if that is absent too.
        if (res == 0) {
            res = GraphicUtils.getDrawableResByName(context, "haf_$iconName")
        }

        return res
    }
}
