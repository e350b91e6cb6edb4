/*
 * Turns connection sections and journeys into map polylines, and provides helpers for markers on
 * the map. When route geometry has segments, adjacent segments that share an endpoint and a style
 * are merged first. Each merged run then becomes one MapLine, styled by the segment itself or, if
 * it has no style, by a product resource provider. Without geometry, a single line is drawn
 * through the stop coordinates in product colours. Separate helpers size map padding from the
 * start and destination icons, and paint a dot behind an existing marker bitmap.
 */
@file:JvmName("MapDataLineUtilsKt")

package de.talnolor.maps.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import de.talnolor.app.MainConfig
import de.talnolor.data.ConSection
import de.talnolor.data.Connection
import de.talnolor.data.GeoPoint
import de.talnolor.data.GisData
import de.talnolor.data.GisRouteSegment
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey2
import de.talnolor.data.StyledLine
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.ShapeStyle
import de.talnolor.mapcore.R
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyledLineResourceProvider

import kotlinx.coroutines.runBlocking

import kotlin.math.roundToInt

/**
 * The section's detail line type is the fallback style for segments without their own style;
 * stop-based lines are returned when the geometry has no segments.
 */
internal fun ConSection.createDetailLines(context: Context): List<MapLine> {
    return buildLines(gisData, detailStyle.lineType) {
        StyledLineResourceProvider.forDetails(context, this)
    } ?: createSectionLines(context, this)
}

/**
 * The highlight flag reaches every generated line; unstyled segments fall back to a solid line.
 */
internal fun Journey2.createTripDetailLines(context: Context, highlight: Boolean): List<MapLine> {
    return buildLines(gisData, LineStyle.SOLID, highlight) {
        StyledLineResourceProvider.forDetails(context, this)
    } ?: createTripLines(context, this)
}

private fun createTripLines(context: Context, journey: Journey2): List<MapLine> {
    // Stops whose location has no geo point are skipped, so the line can have fewer points than
    // stops, or none.
    val points = journey.stops.orEmpty().mapNotNull { stop -> stop.location.geoPoint }
    val resourceProvider = ProductResourceProvider(context, journey)

    // MapLine takes the points, then the border colour, then the line colour; the border here is
    // derived from the product foreground colour.
    val mapLine = MapLine(
        points,
        resourceProvider.foregroundColor.let {
            getLineBackgroundColor(
                context,
                it
            )
        },
        resourceProvider.backgroundColor
    )
    return listOf(mapLine)
}

private fun createSectionLines(context: Context, conSection: ConSection): List<MapLine> {
    // The first and last stops are dropped, and the section's origin and destination locations are
    // put at the ends of the list below instead.
    val points =
        conSection.stops.drop(1).dropLast(1).mapNotNull { stop -> stop.location?.geoPoint }
    val pts: List<GeoPoint?> = listOf(
        conSection.origin.location.geoPoint
    ) + points + listOf(
        conSection.destination.location.geoPoint,
        conSection.destination.location.geoPoint
    )

    val mapLine = MapLine(
        pts.filterNotNull(),
        getLineBackgroundColor(
            context,
            ProductResourceProvider(context, conSection).foregroundColor
        ),
        ProductResourceProvider(context, conSection).backgroundColor
    )

    // Any other line type keeps the MapLine's default style.
    if (conSection.detailStyle.lineType == LineStyle.DOTTED) {
        mapLine.style = ShapeStyle.DOTTED_STROKED
    }
    return listOf(mapLine)
}


/**
 * Returns null only when the geometry has no segments, which makes callers fall back to stop-based
 * lines; the provider factory is only invoked when segments exist.
 */
private fun buildLines(
    gisData: GisData,
    fallbackLineStyle: LineStyle,
    highlight: Boolean = false,
    providerFactory: () -> ProductResourceProvider,
): List<MapLine>? {
    return gisData.segments
        .takeUnless { it.isEmpty() }
        ?.let { lineData ->
            createStyledLines(providerFactory(), fallbackLineStyle, lineData, highlight)
        }
}

/**
 * Alpha is a percentage: 50 gives 50 * 255 / 100 = 127.5, rounded to 128, and 120 gives 306,
 * clamped to 255; any negative value keeps the colour's own alpha, and RGB is unchanged.
 */
private fun applyAlpha(@ColorInt color: Int, alpha: Int): Int {
    val realAlpha = when {
        alpha >= 0 -> ((alpha * 255.0f) / 100).roundToInt().coerceAtMost(255)
        else -> Color.alpha(color)
    }
    return Color.argb(realAlpha, Color.red(color), Color.green(color), Color.blue(color))
}

private fun createStyledLines(
    resourceProvider: ProductResourceProvider,
    fallbackLineStyle: LineStyle,
    lineData: List<GisRouteSegment>,
    highlight: Boolean
): List<MapLine> {
    val mergedSegments = mergeAdjacentSegments(lineData)

    // A segment without a style uses a copy of the provider's styled line for the fallback line
    // type.
    return mergedSegments.map { segment ->
        val style = segment.style
            ?: resourceProvider.makeStyledLineFromStyledIcon(fallbackLineStyle).copy()

        // Highlighted lines drop the border and draw the line colour at 50 % alpha (128 of 255).
        val borderColor = if (highlight) Color.TRANSPARENT else style.borderColor
        val lineColor = if (highlight) applyAlpha(style.backgroundColor, 50) else style.backgroundColor
        MapLine(segment.points, borderColor, lineColor).apply {
            this.highlight = highlight
            this.style =
                if (style.lineType == LineStyle.DOTTED) ShapeStyle.DOTTED_STROKED else ShapeStyle.SOLID_STROKED
            this.zIndex = style.zIndex
        }
    }
}

/**
 * A foreground of 0 (fully transparent black) is replaced by the resource route background colour,
 * as is every colour when the MainConfig flag MAP_LINEBACKGROUND_FROM_RESOURCE is true (default
 * false).
 */
private fun getLineBackgroundColor(context: Context, @ColorInt foreground: Int): Int {
    val backgroundFromResource =
        MainConfig.getInstance().getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
    return if (foreground == 0 || backgroundFromResource) {
        ContextCompat.getColor(context, R.color.haf_map_route_background)
    } else {
        foreground
    }
}

/**
 * Provides the recommended padding for a specific section on the map. If the section is the first
 * or last section of the connection, the padding is calculated from the section icon height.
 */
internal fun getRecommendedPaddingForSection(
    context: Context,
    connection: Connection,
    conSection: ConSection
): Int? = runBlocking {
    // Blocks the calling thread while icons are created. Sections are compared with ==, so a
    // one-section connection has both its start and destination icons measured.
    val startPadding = if (conSection == connection.sections.firstOrNull()) {
        BitmapLoader.createSectionIcon(ProductResourceProvider(context, conSection), context, LocationParamsType.START, true)
            ?.height
    } else {
        null
    }
    val endPadding = if (conSection == connection.sections.lastOrNull()) {
        BitmapLoader.createSectionIcon(
            ProductResourceProvider(context, conSection),
            context,
            LocationParamsType.DESTINATION,
            true
        )
            ?.height
    } else {
        null
    }

    // Half the taller icon: a 48 px start icon and a 40 px destination icon give 24. Null when the
    // section is neither first nor last, or when no icon was created.
    return@runBlocking listOfNotNull(startPadding, endPadding).maxOrNull()?.let { it / 2 }
}

/**
 * Post-processes the route line data of a [GisData]: consecutive segments with the same style, where
 * the first point of a segment equals the last point of the previous one, are merged into one segment.
 *
 * @param intermediate the segments to merge
 * @return a list of segments in which such consecutive segments are merged into one
 */
private fun mergeAdjacentSegments(
    intermediate: List<GisRouteSegment>,
): List<GisRouteSegment> {
    val mergedSegments = ArrayList<GisRouteSegment>()
    // Points of the run being merged; a shared endpoint ends up in it twice, once from each
    // segment.
    var buffered = ArrayList<GeoPoint>()
    var lastPoint: GeoPoint? = null
    var lastStyle: StyledLine? = null
    intermediate.forEach { current ->
        val adding = ArrayList<GisRouteSegment>()
        // A new run starts when a segment does not begin where the previous one ended, or when its
        // style differs. Example: A(p1,p2,S), B(p2,p3,S), C(p4,p5,S) gives [p1,p2,p2,p3] and
        // [p4,p5].
        if (current.points.firstOrNull() != lastPoint || current.style != lastStyle) {
            if (buffered.isNotEmpty()) {
                adding.add(GisRouteSegment(buffered, lastStyle))
            }
            buffered = ArrayList()
        }

        buffered.addAll(current.points)
        lastPoint = current.points.lastOrNull()
        lastStyle = current.style

        // The last segment is recognised by identity and flushes the open run, because no later
        // iteration would; an empty input gives an empty list.
        if (intermediate.lastOrNull() === current) {
            adding.add(GisRouteSegment(buffered, current.style))
        }
        mergedSegments.addAll(adding)
    }
    return mergedSegments
}

/**
 * Draws a dot at the center of the given bitmap, behind its existing content, using the background
 * color of the last section of the connection.
 */
internal fun drawTargetDot(
    context: Context,
    bitmap: Bitmap,
    connection: Connection
) {
    // Without sections nothing is drawn.
    val conSection = connection.sections.lastOrNull() ?: return
    val dotPaint = Paint().apply {
        color = ProductResourceProvider(context, conSection).backgroundColor
        style = Paint.Style.FILL
        // DST_OVER draws the source behind the pixels already in the bitmap, so the dot shows only
        // where the marker is transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
    }

    // The bitmap is drawn on in place, so it must be mutable for the Canvas.
    val canvas = Canvas(bitmap)
    canvas.drawCircle(
        canvas.width.toFloat() / 2,
        canvas.height.toFloat() / 2,
        context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_target_dot_diameter)
            .toFloat() / 2,
        dotPaint
    )
}
