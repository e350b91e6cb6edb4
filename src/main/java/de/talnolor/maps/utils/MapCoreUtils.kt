/*
 * Builds the highlighted bitmaps for selected map markers and provides small map helpers. A
 * selected marker either has its marker appearance rendered, becomes a badged favorite pin, or has
 * its icon enlarged with a tinted, semi-transparent silhouette of the icon painted behind the
 * original. Live map markers instead get a round halo. The remaining functions check whether a
 * location belongs to journey or connection markers, compute the halo color, map marker sizes to
 * dimension resources and turn a bounding box into a GeoRect.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.MarkerSize
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.BitmapLoader
import de.talnolor.maps.data.MapData
import de.talnolor.maps.data.MapDataOrigin
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.utils.obtainResourceIdFromAttribute
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import kotlinx.coroutines.runBlocking
import kotlin.math.min

/**
 * Paint object for halo of selected bitmap
 */
private fun createHaloPaint(context: Context): Paint {
    // The SRC_ATOP color filter sets every pixel to the halo color while keeping its alpha, and
    // SRC_IN keeps only the areas where the destination already has alpha. Together they turn a
    // bitmap drawn onto itself into a flat silhouette of the icon.
    val haloPaint = Paint()
    haloPaint.setAntiAlias(true)
    haloPaint.setColorFilter(
        PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.haf_map_marker_halo),
            PorterDuff.Mode.SRC_ATOP))
    haloPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
    return haloPaint
}

/**
 * Create bitmap for new selected marker
 */
fun createSelectedBitmap(context: Context, lp: LocationParams): Bitmap? {
    // A marker appearance takes precedence over all other sources; runBlocking holds the calling
    // thread until the icon is rendered.
    lp.markerAppearance?.let {
        return runBlocking {
            return@runBlocking BitmapLoader.renderLocationIcon(context, it).bitmap
        }
    }

    // A bitmap wins over a resource. A resource id of 0 means there is none, which leaves icon
    // null.
    var icon: Bitmap? = lp.bitmap
    if (icon == null && lp.resource != 0) {
        icon = BitmapFactory.decodeResource(context.resources, lp.resource)
    }

    when (lp.type) {
        LocationParamsType.FAVORITE -> {
            // The size comes from the appearance's marker size if one is present, otherwise from
            // the favorite diameter dimension.
            val iconSize = with(context.resources) {
                getDimensionPixelSize(lp.markerAppearance
                    ?.style
                    ?.markerSize
                    ?.let {
                        it.getIconDimen()
                    } ?: R.dimen.haf_map_marker_favorite_diameter
                )
            }
            val anchorxSize: Int =
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_x)
            val anchorySize: Int =
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_y)

            // The location's map drawable is badged onto the pin from the theme attribute, scaled
            // to iconSize and tinted with haloColor.
            val holeDrawable = LocationResourceProvider(context, lp.location).mapDrawable
            val pinDrawable = ContextCompat.getDrawable(context,
                context.applicationContext.obtainResourceIdFromAttribute(R.attr.mapFavoriteMarker))

            return GraphicUtils.createScaledBadgedBitmap(holeDrawable,
                pinDrawable,
                iconSize,
                anchorxSize,
                anchorySize,
                lp.anchor.x,
                lp.anchor.y,
                true,
                PorterDuffColorFilter(haloColor(context), PorterDuff.Mode.SRC_IN))
        }
        else -> {
            // Other types reuse the icon with the location's anchor. With neither a bitmap nor a
            // resource the function returns null.
            icon?.let {
                return createSelectedBitmap(context, it, lp.anchor.x, lp.anchor.y)
            }
        }
    }
    return null
}

/**
 * Create bitmap for new selected livemap marker
 */
fun createSelectedLivemapBitmap(context: Context, original: Bitmap): Bitmap {
    // The scale factor is read as a float from a dimension resource, with references resolved.
    val resultScaleFactor = TypedValue()
    context.resources.getValue(R.dimen.haf_livemap_marker_halo_scalefactor,
        resultScaleFactor,
        true)

    // For a 40 x 30 icon and a factor of 1.5, the canvas is 60 x 45, the halo circle has radius
    // 22.5 centered at (30, 22.5), and the icon is drawn at (10, 7.5).
    val bitmapWidth: Int = (original.width * resultScaleFactor.float).toInt()
    val bitmapHeight: Int = (original.height * resultScaleFactor.float).toInt()

    val haloPaint = Paint()
    haloPaint.isAntiAlias = true
    haloPaint.setColor(ContextCompat.getColor(context, R.color.haf_livemap_marker_halo))
    haloPaint.setAlpha(context.resources.getInteger(R.integer.haf_livemap_marker_halo_alpha))

    // create background bitmap
    val halo = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    halo.setDensity(original.density)
    val haloCanvas = Canvas(halo)
    // draw halo
    haloCanvas.drawCircle(bitmapWidth / 2f,
        bitmapHeight / 2f,
        min(bitmapWidth, bitmapHeight) / 2f,
        haloPaint)
    // draw icon on background
    haloCanvas.drawBitmap(original,
        (bitmapWidth - original.width) / 2f,
        (bitmapHeight - original.height) / 2f,
        null)
    return halo
}

/**
 * Create bitmap for new selected marker
 */
fun createSelectedBitmap(context: Context, original: Bitmap, anchorX: Float = 0.5f, anchorY: Float = 0.5f): Bitmap {
    val resultScaleFactor = TypedValue()
    context.resources.getValue(R.dimen.haf_map_marker_halo_scalefactor, resultScaleFactor, true)

    val bitmapWidth: Int = (original.width * resultScaleFactor.float).toInt()
    val bitmapHeight: Int = (original.height * resultScaleFactor.float).toInt()
    // The enlarged copy becomes the halo shape: drawing it onto itself with the halo paint
    // recolors it into a silhouette.
    val scaledBitmap = Bitmap.createScaledBitmap(original, bitmapWidth, bitmapHeight, true)

    val bitmapCanvas = Canvas(scaledBitmap)
    val haloPaint = createHaloPaint(context)
    bitmapCanvas.drawBitmap(scaledBitmap, 0f, 0f, haloPaint)

    //create background bitmap
    val halo = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    halo.setDensity(original.density)
    val haloCanvas = Canvas(halo)

    // The anchor decides where the unscaled original sits inside the larger halo, so the anchor
    // point stays in the same place. For 100 x 100 scaled to 120 x 120, anchor (0.5, 1.0) gives
    // the rect (10, 20, 110, 120), which is centered horizontally and flush with the bottom.
    val bitmapWidthDelta = scaledBitmap.width - original.width
    val bitmapHeightDelta = scaledBitmap.height - original.height

    val drawRect = RectF(
        bitmapWidthDelta * anchorX,
        bitmapHeightDelta * anchorY,
        bitmapCanvas.width - (bitmapWidthDelta - bitmapWidthDelta * anchorX),
        bitmapCanvas.height - (bitmapHeightDelta - bitmapHeightDelta * anchorY)
    )

    // The paint is reused without its tint and transfer mode, so it only applies the configured
    // halo alpha to the silhouette.
    haloPaint.reset()
    haloPaint.setAntiAlias(true)
    haloPaint.setFilterBitmap(true)
    haloPaint.setAlpha(context.resources.getInteger(R.integer.haf_map_marker_halo_alpha))

    haloCanvas.drawBitmap(scaledBitmap, 0f, 0f, haloPaint)
    haloCanvas.drawBitmap(original, null, drawRect, null)
    // The scaled copy has already been drawn into halo, so it is released here.
    scaledBitmap.recycle()
    return halo
}

/**
 * Matches by the id from locationIDBuilder, so different Location objects with the same id count
 * as equal. Only Journey and Connection entries are searched, and TRAFFIC markers never match.
 * When the config flag USE_MAP_FLYOUT_IN_DETAIL_MAP is true, no match is reported. An empty map
 * gives false.
 */
fun isLocationInJourneyOrConnection(
    map: Map<MapData, List<LocationParams>>,
    location: Location,
    locationIDBuilder: (Location) -> String
): Boolean {
    val locationId = locationIDBuilder(location)
    for (entry in map) {
        if (entry.key.mapDataOrigin == MapDataOrigin.Journey
            || entry.key.mapDataOrigin == MapDataOrigin.Connection) {
            for (markerLocation in entry.value) {
                if (locationId == locationIDBuilder(markerLocation.location) &&
                    markerLocation.type != LocationParamsType.TRAFFIC &&
                    !MainConfig.getInstance().getBoolean("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                    return true
                }
            }
        }
    }
    return false
}


/**
 * Keeps the RGB of the given color, or of the default halo color when none is given, and replaces
 * its alpha with the configured halo alpha.
 */
fun haloColor(
    context: Context,
    color: Int? = null,
): Int = ColorUtils.setAlphaComponent(
    color ?: ContextCompat.getColor(context, R.color.haf_map_marker_halo),
    context.resources.getInteger(R.integer.haf_map_marker_halo_alpha)
)

/**
 * Returns a dimension resource id, not a pixel size, which callers resolve as createSelectedBitmap
 * does with getDimensionPixelSize. HIDDEN shares the normal size.
 */
fun MarkerSize.getIconDimen(): Int {
    return when (this) {
        MarkerSize.LARGE ->
            R.dimen.haf_map_marker_size_large
        MarkerSize.NORMAL, MarkerSize.HIDDEN ->
            R.dimen.haf_map_marker_size_normal
        MarkerSize.SMALL ->
            R.dimen.haf_map_marker_size_small
        MarkerSize.DOT ->
            R.dimen.haf_map_marker_size_dot
    }
}

/**
 * A null receiver gives null. Otherwise the box's minimum latitude, minimum longitude, maximum
 * latitude and maximum longitude are passed in that order.
 */
fun BoundingBox?.getGeoRect(): GeoRect? {
    return if (this != null) GeoRect(
        this.minLatitude,
        this.minLongitude,
        this.maxLatitude,
        this.maxLongitude
    ) else null
}
