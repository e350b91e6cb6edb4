/*
 * Renders map marker bitmaps in coroutines on background dispatchers, returning each as a plain
 * Bitmap or as an AnchoredBitmap whose anchor is a fraction of the bitmap's width and height.
 * renderLocationIcon is the entry point for location markers. It sends clusters to
 * renderClusterIcon and tries renderGroupIcon for product-overlay styles, which renders each
 * product by calling renderLocationIcon again with overlays turned off. Otherwise it draws one
 * drawable with an optional halo, a dot tint and a favorite badge from drawFavoriteOverlay.
 * createSectionIcon picks a route-section marker by LocationParamsType, and getFavoriteIcon scales
 * a location's own icon.
 */
package de.talnolor.maps.data

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.applyCanvas

import de.talnolor.app.MainConfig
import de.talnolor.data.ClusterMode
import de.talnolor.data.MapMarkerStyleConfig
import de.talnolor.data.MarkerSize
import de.talnolor.data.OverlayMode
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.utils.getIconDimen
import de.talnolor.maps.utils.haloColor
import de.talnolor.mapcore.R
import de.talnolor.utils.obtainResourceIdFromAttribute
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ProductResourceProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapLoader {

    /**
     * Style with normal marker size, no product overlay and clustering off from zoom level 0.
     */
    val defaultStyle = MapMarkerStyleConfig(
        minZoomLevel = 0,
        markerSize = MarkerSize.NORMAL,
        overlayMode = OverlayMode.NONE,
        clusterMode = ClusterMode.OFF,
        clusterIcon = null,
    )

    /**
     * Draws a pill whose width grows with the digits of clusterSize and whose height is a fixed
     * dimension, adding a halo on every side when selected. For example, a text width of 20, a
     * cluster width of 40 and a halo of 4 give a bitmap 68 pixels wide; the anchor is always the
     * centre.
     */
    private fun renderClusterIcon(
        context: Context,
        appearance: StyledMarkerAppearance,
    ): AnchoredBitmap {
        val textPaint = Paint().apply {
            color = appearance.getForegroundColor() ?: Color.WHITE
            textSize = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_text_size)
                .toFloat()
        }
        // The measured text width sets the pill width, and its height is used below to centre the
        // baseline vertically.
        val textBounds = Rect().apply {
            textPaint.getTextBounds(
                appearance.clusterSize.toString(),
                0,
                appearance.clusterSize.toString().length,
                this,
            )
        }
        val circleBackground = Paint().apply {
            color = appearance.getBackgroundColor()
                ?: context.getColor(de.talnolor.mapcore.R.color.haf_map_cluster_fallback)
        }
        // Falls back to haf_loc_poi when the appearance has no drawable; the icon is sized to the
        // large marker dimension and placed at the top-left.
        val icon = ContextCompat.getDrawable(
            context,
            appearance.getDrawableResourceId() ?: de.talnolor.mapcore.R.drawable.haf_loc_poi,
        )
        val markerSize = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_size_large)
        icon?.bounds = Rect(0, 0, markerSize, markerSize)

        // The halo is only reserved and drawn for a selected cluster; otherwise the bitmap is
        // exactly the pill size.
        val halo = if (appearance.selected) {
            context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_halo_size)
        } else {
            0
        }
        val clusterWidth = textBounds.width() + context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_width)
        val clusterHeight = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_height)
        val clusterTextStart = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_text_start)
        val clusterOffset = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_cluster_offset)
        val bitmap = Bitmap.createBitmap(
            clusterWidth + halo * 2,
            clusterHeight + halo * 2,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap).apply {
            if (appearance.selected) {
                val paint = Paint().apply {
                    color = haloColor(context, appearance.getBackgroundColor())
                }
                // Outer halo pill covering the whole bitmap; the 100px corner radii give round
                // ends for pills up to 200px tall.
                drawRoundRect(
                    0f,
                    0f,
                    (clusterWidth + 2 * halo).toFloat(),
                    (clusterHeight + 2 * halo).toFloat(),
                    100f,
                    100f,
                    paint,
                )
            }
            // Inner pill, inset by clusterOffset on every side inside the halo area.
            drawRoundRect(
                (halo + clusterOffset).toFloat(),
                (halo + clusterOffset).toFloat(),
                (halo + clusterWidth - clusterOffset).toFloat(),
                (clusterHeight + halo - clusterOffset).toFloat(),
                100f,
                100f,
                circleBackground,
            )
            // The baseline is the bitmap's vertical centre plus half the text height, using
            // integer halving: a height of 30 with halo 4 gives 19, and a text height of 11 adds
            // 5, for a baseline at 24.
            drawText(
                appearance.clusterSize.toString(),
                (halo + clusterTextStart).toFloat(),
                (clusterHeight + halo * 2) / 2f + (textBounds.height() / 2),
                textPaint,
            )
            // Shifts the icon by the halo so it stays in the same place relative to the pill when
            // the bitmap is enlarged.
            if (appearance.selected) icon?.bounds?.offset(halo, halo)
            icon?.draw(this)
        }
        return AnchoredBitmap(
            bitmap,
            PointF(0.5f, 0.5f),
        )
    }

    /**
     * Returns null when the location has no icon or the icon does not load; otherwise the drawable
     * is scaled to size pixels.
     */
    suspend fun getFavoriteIcon(
        context: Context,
        location: SmartLocation,
        size: Int,
    ): Bitmap? = withContext(Dispatchers.Default) {
        val icon = location.getIcon(context)?.loadDrawable(context)
        icon?.let { GraphicUtils.toScaledBitmap(it, size) }
    }

    /**
     * Draws the favorite badge, resolved from the mapFavoriteMarker theme attribute, as a
     * diameter-sized square. Its left edge is at right minus inset and its top is at top minus
     * (diameter minus inset), so it overlaps the marker's top-right corner by inset pixels.
     * Nothing is drawn when the drawable is null.
     */
    private fun drawFavoriteOverlay(
        context: Context,
        canvas: Canvas,
        inset: Int,
        diameter: Int,
        top: Int,
        right: Int,
    ) {
        val resources = context.applicationContext
        val overlayIcon = resources.obtainResourceIdFromAttribute(R.attr.mapFavoriteMarker)
        val badge = ContextCompat.getDrawable(context, overlayIcon)
        if (badge != null) {
            badge.bounds = Rect(0, 0, diameter, diameter).apply {
                this.offsetTo(right - inset, top - (diameter - inset))
            }
            badge.draw(canvas)
        }
    }

    /**
     * Renders a group marker icon, containing a list of product icons.
     * The returned icon should be displayed instead of the default icon.
     */
    private suspend fun renderGroupIcon(
        context: Context,
        appearance: StyledMarkerAppearance,
        isSelected: Boolean,
    ): AnchoredBitmap? = withContext(Dispatchers.IO) {
        // Single markers should be rendered separately
        if (
            appearance.drawables.size == 1 ||
            appearance.style.markerSize == MarkerSize.DOT || // Too small to display product icons
            appearance.style.markerSize == MarkerSize.SMALL // Too small to display product icons
        ) return@withContext null

        // The layout is inflated without a parent and is only used to measure the view and draw it
        // into a bitmap.
        val icon = View.inflate(context, de.talnolor.mapcore.R.layout.haf_view_group_marker_layout, null)
        val background = if (isSelected) {
            de.talnolor.mapcore.R.drawable.haf_map_group_marker_selected
        } else {
            de.talnolor.mapcore.R.drawable.haf_map_group_marker
        }
        icon.findViewById<View>(de.talnolor.mapcore.R.id.haf_map_marker_group_background)
            .setBackgroundResource(background)

        val list = icon.findViewById<LinearLayout>(de.talnolor.mapcore.R.id.haf_map_marker_group_product_list)
        val items = ArrayList<ImageView>(appearance.drawables.size)
        // Every product is rendered as a full marker. Forcing OverlayMode.NONE keeps
        // renderLocationIcon from calling back into this method.
        for (drawable in appearance.drawables) {
            val view = ImageView(context)
            val params = StyledMarkerAppearance.fromDrawable(
                drawable,
                appearance.style.copy(overlayMode = OverlayMode.NONE),
            )
            view.setImageBitmap(renderLocationIcon(context, params).bitmap)
            items.add(view)
        }
        // With more than four products only the first four are added, followed by a dots image;
        // with four or fewer all are added.
        if (appearance.drawables.size > 4) {
            for (view in items.subList(0, 4)) {
                list.addView(view)
            }

            val view = ImageView(context)
            // DOT and SMALL already returned null above, so the else branch is not reached for the
            // sizes handled here.
            val dots = when (appearance.style.markerSize) {
                MarkerSize.NORMAL, MarkerSize.HIDDEN -> de.talnolor.mapcore.R.drawable.haf_map_marker_group_normal_dots
                MarkerSize.LARGE -> de.talnolor.mapcore.R.drawable.haf_map_marker_group_large_dots
                else -> 0
            }
            view.setImageResource(dots)
            list.addView(view)
        } else {
            for (view in items) {
                list.addView(view)
            }
        }

        // Measuring with UNSPECIFIED lets the layout take its natural size, which then sets the
        // bitmap dimensions.
        icon.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // Badge overlap for the group marker; DOT and SMALL cannot occur here.
        val inset = context.resources.getDimensionPixelSize(
            when (appearance.style.markerSize) {
                MarkerSize.NORMAL, MarkerSize.HIDDEN -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_normal
                MarkerSize.LARGE -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_large
                else -> 0
            },
        )
        val favoriteDiameter = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_favorite_diameter)

        val bitmap = Bitmap.createBitmap(icon.measuredWidth, icon.measuredHeight, Bitmap.Config.ARGB_8888)
            .applyCanvas {
                // The view must be laid out before draw, or its children would have no positions.
                icon.layout(0, 0, icon.measuredWidth, icon.measuredHeight)
                icon.draw(this)

                if (appearance.markerType == LocationParamsType.FAVORITE) {
                    // With a diameter of 16, an inset of 4 and a width of 100, right is 84 and top
                    // is 18. The badge then spans x 80..96 and y 6..22.
                    drawFavoriteOverlay(
                        context,
                        canvas = this,
                        inset = inset,
                        diameter = favoriteDiameter,
                        top = favoriteDiameter / 2 + 10,
                        right = icon.measuredWidth - favoriteDiameter,
                    )
                }
            }
        // The anchor sits offset pixels above the bottom of the laid-out view: a height of 60 with
        // an offset of 6 gives a y of 0.9.
        val offset = context.resources.getInteger(de.talnolor.mapcore.R.integer.haf_map_offset_bubble_tip)
        AnchoredBitmap(
            bitmap,
            PointF(
                0.5f,
                (icon.bottom - offset).toFloat() / bitmap.height,
            ),
        )
    }

    /**
     * Renders a marker icon for normal locations. If product overlays are enabled,
     * [renderGroupIcon] is tried first to render a group marker containing multiple products.
     */
    suspend fun renderLocationIcon(
        context: Context,
        appearance: StyledMarkerAppearance,
    ): AnchoredBitmap = withContext(Dispatchers.IO) {
        // Clusters are handled before any overlay logic, whatever their style.
        if (appearance.markerType == LocationParamsType.CLUSTER) return@withContext renderClusterIcon(context, appearance)
        // renderGroupIcon returns null for a single drawable or for DOT and SMALL sizes, so those
        // cases fall through to the single-marker drawing below.
        if (appearance.style.overlayMode == OverlayMode.PROD) {
            val productIcon = renderGroupIcon(context, appearance, appearance.selected)
            if (productIcon != null) return@withContext productIcon
        }

        val markerSize = context.resources.getDimensionPixelSize(appearance.style.markerSize.getIconDimen())
        // The halo adds a quarter of the marker size on each side, for example 12 pixels for a
        // 48-pixel marker.
        val halo = if (appearance.selected) (markerSize * 0.25f).toInt() else 0
        val isFavorite = appearance.markerType == LocationParamsType.FAVORITE
        // Overlap of the favorite badge with the marker corner, chosen per marker size.
        val inset = context.resources.getDimensionPixelSize(
            when (appearance.style.markerSize) {
                MarkerSize.DOT -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_dot
                MarkerSize.SMALL -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_small
                MarkerSize.NORMAL, MarkerSize.HIDDEN -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_normal
                MarkerSize.LARGE -> de.talnolor.mapcore.R.dimen.haf_map_marker_badge_inset_large
            },
        )
        val favoriteDiameter = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_favorite_diameter)
        val clickSize = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_click_area_size)
        // Example: a marker of 48, a diameter of 16 and an inset of 4, without padding and marked
        // as favorite, give 48 + 24 = 72. This leaves a 12-pixel margin on each side for the
        // badge. With padding, a selected halo of 12 and a click size of 96, the result is max(96,
        // 72 + 24) = 96.
        val requiredBitmapSize = when {
            // without accessibility padding the bitmap only fits the marker (and the favorite badge)
            !appearance.applyAccessibilityPadding && isFavorite -> markerSize + 2 * (favoriteDiameter - inset)
            !appearance.applyAccessibilityPadding -> markerSize

            // use the same size for all marker on the screen -> add "virtual" padding to ensure the minimum click area
            isFavorite -> maxOf(clickSize, markerSize + 2 * (favoriteDiameter - inset) + 2 * halo)
            else -> maxOf(clickSize, markerSize + 2 * halo)
        }
        val bitmap = Bitmap.createBitmap(requiredBitmapSize, requiredBitmapSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Draw drawable on bitmap
        val drawable = appearance.getDrawableResourceId()?.let { ContextCompat.getDrawable(context, it) }
            ?: throw Resources.NotFoundException()
        // The same drawable is drawn twice when selected. First comes an enlarged, centred
        // silhouette filled with the halo colour, then the marker itself. The colour filter is
        // cleared after each draw so the next draw does not inherit the tint.
        drawable.apply {
            if (appearance.selected) {
                val haloSize = markerSize + halo * 2
                bounds = Rect(0, 0, haloSize, haloSize).also { rect ->
                    rect.offsetTo((canvas.width - rect.width()) / 2, (canvas.height - rect.height()) / 2)
                }
                colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    haloColor(context),
                    BlendModeCompat.SRC_IN,
                )
                draw(canvas)
                colorFilter = null
            }

            // The marker is centred in the bitmap, so any padding or badge margin is split evenly
            // around it.
            bounds = Rect(0, 0, markerSize, markerSize).also {
                it.offsetTo((canvas.width - it.width()) / 2, (canvas.height - it.height()) / 2)
            }
            // DOT markers are tinted entirely with the background colour, or with haf_primary when
            // none is set.
            if (appearance.style.markerSize == MarkerSize.DOT) {
                colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        appearance.getBackgroundColor()
                            ?: ContextCompat.getColor(context, de.talnolor.mapcore.R.color.haf_primary),
                        BlendModeCompat.SRC_IN,
                    )
            }
            draw(canvas)
            colorFilter = null
            // Draw favorite icon on top of marker
            if (isFavorite) {
                // The badge is placed from the marker's final bounds, so it attaches to the
                // top-right corner of the centred marker.
                drawFavoriteOverlay(
                    context,
                    canvas = canvas,
                    inset = inset,
                    diameter = favoriteDiameter,
                    top = bounds.top,
                    right = bounds.right,
                )
            }
        }
        // The anchor is the marker centre as a fraction of the bitmap. In the 72-pixel example the
        // bounds span 12..60, so the anchor is 36 / 72 = 0.5.
        AnchoredBitmap(
            bitmap,
            PointF(
                drawable.bounds.centerX().toFloat() / canvas.width,
                drawable.bounds.centerY().toFloat() / canvas.height,
            ),
        )
    }

    /**
     * Returns null when the provider has no map drawable, even for stopover and destination, which
     * do not draw it. VIA always uses the selected variant, and types not listed use the drawable
     * scaled to the change diameter.
     */
    suspend fun createSectionIcon(resources: ProductResourceProvider, context: Context, type: LocationParamsType, isSelected: Boolean): Bitmap? {
        return withContext(Dispatchers.Default) {
            if (resources.mapDrawableResourceId == 0) {
                return@withContext null
            }

            when (type) {
                LocationParamsType.START -> createStartMarkerIcon(context, resources.mapDrawableResourceId, R.attr.mapProdMarkerA, isSelected)
                LocationParamsType.VIA -> createStartMarkerIcon(context, resources.mapDrawableResourceId, R.attr.mapProdMarkerVia, true)
                LocationParamsType.STOPOVER -> createStopoverIcon(context, resources.backgroundColor)
                LocationParamsType.DESTINATION -> createDestinationIcon(
                    context,
                    context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_target_dot_diameter),
                    resources.backgroundColor,
                )
                else -> GraphicUtils.getScaledBitmapOrNull(
                    context,
                    resources.mapDrawableResourceId,
                    context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_change_diameter),
                )
            }
        }
    }

    private suspend fun createStartMarkerIcon(context: Context, drawableId: Int, attr: Int, isSelected: Boolean): Bitmap? {
        return withContext(Dispatchers.Default) {
            // The on-top variant draws the attribute's template over the product icon, and is used
            // only when the config flag is set and the marker is selected. Otherwise a blank
            // template sits behind the icon.
            val isSelectionOnTop = MainConfig.getInstance().isMapRouteLocationMarkerOnTop && isSelected
            val startMarkerSize = context.resources
                .getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_start_diameter)
            val borderSize = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_start_outline)
            val templateResId = context.applicationContext.obtainResourceIdFromAttribute(
                when (isSelectionOnTop) {
                    true -> attr
                    else -> R.attr.mapLocationMarkerStartBlanko
                },
            )
            // Returns null when the template cannot be loaded; the on-top template is scaled to
            // the larger marker diameter.
            val template = GraphicUtils.getScaledBitmapOrNull(
                context,
                templateResId,
                if (isSelectionOnTop) {
                    context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_start_marker_diameter)
                } else {
                    startMarkerSize
                },
            ) ?: return@withContext null
            // The icon is shrunk by the border on both sides so the template's outline stays
            // visible around it.
            val icon = GraphicUtils.getScaledBitmapOrNull(context, drawableId, startMarkerSize - (borderSize * 2))
            // The padding centres the start-sized area inside a larger on-top template. For
            // example, a template of 40, a start size of 30 and a border of 3 give a padding of 5
            // and a destination rectangle of 8..32, which is 24 = 30 - 6 pixels.
            val padX = if (isSelectionOnTop) (template.width - startMarkerSize) / 2f else 0f
            val padY = if (isSelectionOnTop) (template.height - startMarkerSize) / 2f else 0f
            val dst = RectF(
                borderSize + padX,
                borderSize + padY,
                template.width - borderSize - padX,
                template.height - borderSize - padY,
            )
            val result = Bitmap.createBitmap(template.width, template.height, template.config)
            // Draw order decides which layer covers the other; when the icon fails to load, only
            // the template is drawn.
            Canvas(result).apply {
                if (!isSelectionOnTop) drawBitmap(template, 0f, 0f, null)
                if (icon != null) drawBitmap(icon, null, dst, Paint(Paint.ANTI_ALIAS_FLAG))
                if (isSelectionOnTop) drawBitmap(template, 0f, 0f, null)
            }
            result
        }
    }

    /**
     * Filled circle of the given colour whose radius is half the bitmap size, so it touches all
     * four edges.
     */
    private suspend fun createDestinationIcon(context: Context, size: Int, color: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            Bitmap.createBitmap(context.resources.displayMetrics, size, size, Bitmap.Config.ARGB_8888).applyCanvas {
                val cx = width / 2f
                val cy = height / 2f
                val r = size / 2f
                val dot = Paint().apply {
                    this.color = color
                    this.style = Paint.Style.FILL
                }
                this.drawCircle(cx, cy, r, dot)
            }
        }
    }

    /**
     * White disk with a coloured ring of the same radius. The radius is (size minus thickness) /
     * 2, so the stroke, centred on that radius, ends exactly at the bitmap edge. For example, a
     * size of 20 and a thickness of 4 give a radius of 8 and a ring spanning 6..10.
     */
    private suspend fun createStopoverIcon(context: Context, color: Int): Bitmap {
        return withContext(Dispatchers.IO) {
            val size = context.resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_diameter)
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).applyCanvas {
                val cx = size.toFloat() / 2
                val cy = size.toFloat() / 2
                val randThickness = context.resources
                    .getDimension(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_outline)
                val whiteDot = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.color = Color.WHITE
                    this.style = Paint.Style.FILL
                }
                val colorRing = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    strokeWidth = randThickness
                    this.style = Paint.Style.STROKE
                }
                val radius = (size.toFloat() - randThickness) / 2
                this.drawCircle(cx, cy, radius, whiteDot)
                colorRing.color = color
                this.drawCircle(cx, cy, radius, colorRing)
            }
        }
    }
}
