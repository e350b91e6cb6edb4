package de.talnolor.maps.data

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.MapMarkerStyleConfig
import de.talnolor.data.OverlayMode
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider

/**
 * An overlay-specific version of [LocationParams]
 * Allows it to better specify it's visiual appearance independent of its data counterpart
 *
 * @param drawables drawables included in this Appearance
 * @param markerType Type of the marker
 */
data class StyledMarkerAppearance(
    val drawables: List<DrawableAppearance>,
    val style: MapMarkerStyleConfig,
    val markerType: LocationParamsType,
    val applyAccessibilityPadding: Boolean = true,
    val selected: Boolean = false,
    val clusterSize: Int = 1,
) {

    /**
     * One icon of a marker: a drawable resource id plus optional colours.
     */
    data class DrawableAppearance(
        val drawable: Int,
        val backgroundColor: Int?,
        val foregroundColor: Int?
    ) {

        companion object {

            /**
             * A value of 0 in the location's icon gives a null colour.
             */
            fun fromLocation(context: Context, location: Location): DrawableAppearance {
                val provider = LocationResourceProvider(context, location)
                val styledIcon = location.icon
                return DrawableAppearance(
                    drawable = provider.mapDrawableResource,
                    backgroundColor = styledIcon?.backgroundColor.takeIf { it != 0 },
                    foregroundColor = styledIcon?.foregroundColor.takeIf { it != 0 })
            }

            fun fromProductResource(prp: ProductResourceProvider) =
                DrawableAppearance(prp.mapDrawableResourceId, prp.backgroundColor, prp.foregroundColor)
        }
    }

    /** Retrieve the backgroundColor of the first drawable
     * @return backgroundColor or null if none is set
     * */
    @androidx.annotation.ColorInt
    fun getBackgroundColor(): Int? = drawables.firstOrNull()?.backgroundColor

    /** Retrieve the foregroundColor of the first drawable
     * @return foregroundColor or null if none is set
     * */
    @androidx.annotation.ColorInt
    fun getForegroundColor(): Int? = drawables.firstOrNull()?.foregroundColor

    /**
     * A resource id of 0 counts as no drawable and gives null.
     */
    fun getDrawableResourceId(): Int? = drawables.firstOrNull()?.drawable.takeIf { it != 0 }

    companion object {

        fun fromLocationParams(
            context: Context,
            locationParams: LocationParams,
            style: MapMarkerStyleConfig,
        ): StyledMarkerAppearance {
            // Clusters use only the style's cluster icon. The list is empty when the style has
            // none.
            val drawables: List<DrawableAppearance> =
                if (locationParams.type == LocationParamsType.CLUSTER) {
                    // Special handling for clusters only
                    style.clusterIcon?.let {
                        listOf(DrawableAppearance.fromProductResource(ProductResourceProvider(context, it)))
                    } ?: emptyList()
                } else {
                    // In product overlay mode there is one drawable per distinct product class.
                    // Those with resource id 0 are dropped.
                    val prodList = if (style.overlayMode == OverlayMode.PROD) {
                        locationParams.location.products
                            .distinctBy { it.productClass }
                            .map { DrawableAppearance.fromProductResource(ProductResourceProvider(context, it)) }
                            .filter { it.drawable != 0 }
                            .takeIf { it.isNotEmpty() }
                    } else null

                    // Used when the mode is not PROD, or when no product drawable remained.
                    prodList ?: listOf(DrawableAppearance.fromLocation(context, locationParams.location))
                }
            // Accessibility padding keeps its default of true here, unlike fromDrawable.
            // clusterSize is the number of clustered locations.
            return StyledMarkerAppearance(
                drawables = drawables,
                style = style,
                markerType = locationParams.type,
                selected = locationParams.selected,
                clusterSize = locationParams.clusteredLocations.size
            )
        }

        /**
         *  Creates a StyledMarkerAppearance from a single drawable
         *
         * @param drawableAppearance Raw info to draw
         */
        fun fromDrawable(drawableAppearance: DrawableAppearance, style: MapMarkerStyleConfig) = StyledMarkerAppearance(
            drawables = listOf(drawableAppearance),
            style = style,
            markerType = LocationParamsType.NORMAL,
            applyAccessibilityPadding = false,
            selected = false,
        )
    }
}
