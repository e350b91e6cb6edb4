package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionUtils
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.RealtimeFormatter

/**
 * Creates the bitmap for the live map arrow-marker
 * and deals with its specific modes [fixedArrowColor] and [realtimeRing].
 *
 * The bitmaps are cached per arrow color for reusage.
 */
class LiveMapArrowBitmaps(context: Context) {

    /**
     * Read once at construction, so this instance never sees later config changes. The border
     * color depends only on this flag, which is also why caching by fill color alone is enough.
     */
    private val fixedArrowColor: Boolean =
        MainConfig.getInstance().getBoolean("MAP_LIVEMAP_FIXED_ARROW_COLOR", false)
    private val realtimeRing: Boolean =
        MainConfig.getInstance().getBoolean("LIVEMAP_MARKER_REALTIME_RING", false)

    /**
     * Keyed by fill color only. The border color is fixed for the life of this instance, so each
     * key stands for exactly one fill/border pair.
     */
    private val bitmapCache = SparseArray<Bitmap>()
    private val arrowDrawable: GradientDrawable =
        ContextCompat.getDrawable(context, R.drawable.haf_livemap_arrow) as GradientDrawable

    fun getArrowBitmap(
        journey: MatchingJourney,
        isMatching: Boolean,
        context: Context
    ): Bitmap {
        // first determine the color of the arrow
        val arrowColor = when {
            // Checked before fixedArrowColor, so the delay color wins when both modes are enabled.
            realtimeRing ->
                // Mode where the arrow is filled with the delay-color
                getJourneyDelayColor(journey, context)

            fixedArrowColor ->
                // Arrow has a fixed color
                ContextCompat.getColor(context, R.color.haf_livemap_arrow_bg)

            // Applies to matching journeys that are not base journeys.
            isMatching && !journey.isBase && !fixedArrowColor ->
                // Arrow has the product fallback color
                ContextCompat.getColor(context, R.color.haf_livemap_signet_product_fallback)

            else ->
                // default color of the arrow
                journey.journey.product.icon.backgroundColor
        }

        // then determine the border color of the arrow
        val arrowBorderColor =
            if (fixedArrowColor) ContextCompat.getColor(
                context,
                R.color.haf_livemap_arrow_border_fixed_bg_color
            )
            else ContextCompat.getColor(context, R.color.haf_livemap_arrow_border)

        // create a bitmap for the arrow with the chosen colors or use one from the cache
        return bitmapCache[arrowColor] ?: run {
            // Mutating keeps the color and stroke changes off the drawable state shared with other
            // users of the same resource.
            val arrowDrawable = arrowDrawable.mutate() as GradientDrawable
            arrowDrawable.setColor(arrowColor)
            arrowDrawable.setStroke(
                context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_livemap_stroke_width),
                arrowBorderColor
            )

            GraphicUtils.toBitmap(arrowDrawable).also {
                bitmapCache.put(arrowColor, it)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getJourneyDelayColor(
            journey: MatchingJourney,
            context: Context,
        ): Int {
            // Without a next stop, 0 and Int.MIN_VALUE are passed in place of the stop's delay
            // color and delay minutes.
            return RealtimeFormatter(context).getDelayColor(
                journey.nextStop?.arrivalDelayColor ?: 0,
                journey.nextStop?.let {
                    // Realtime minus scheduled arrival, so a late train gives a positive number of
                    // minutes.
                    ConnectionUtils.minutesBetween(
                        it.rtArrivalTime,
                        it.arrivalTime
                    )
                } ?: Int.MIN_VALUE,
                "livemap"
            )
        }
    }
}
