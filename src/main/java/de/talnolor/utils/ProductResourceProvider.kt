/*
 * Resolves how a transport product is drawn: its colors, icon drawables, bitmaps and a line style,
 * taken from a styled icon and a product key. The secondary constructors and the companion
 * factories turn sections, products, journeys, filter masks or key strings into the primary
 * constructor's icon and key. Drawable and color lookups build an ordered list of resource names
 * from the lowercased key, followed by the default key. They take the first name that exists in
 * the app package. A non-zero background color on the icon takes precedence over the color
 * resource.
 */
package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import de.talnolor.app.config.ProductFilterConfig
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.findOptionWithFlag
import de.talnolor.data.StyledProductIcon
import de.talnolor.data.Product
import de.talnolor.data.Journey2
import de.talnolor.data.ConSection
import de.talnolor.data.StyledLine

import java.util.LinkedList
import java.util.Locale

import kotlin.math.roundToInt

open class ProductResourceProvider(val context: Context, icon: StyledProductIcon?, var productKey: String?) {
    val styledIcon: StyledProductIcon =
        icon ?: StyledProductIcon()
    private val smallIconSize: Int =
        context.resources.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_prod_icon_small_size)
    /**
     * Fixed at construction, so assigning productKey later changes the names that are built but
     * not this flag. The drawable getters stay disabled for an instance created without a key.
     */
    private val productKeyMissing: Boolean = (productKey == null)

    constructor(context: Context, conSection: ConSection) : this(context, ProductResourceProviderKt.resolveProductIcon(context, conSection.icon))
    constructor(context: Context, productKey: String?) : this(context, ProductResourceProviderKt.resolveProductIcon(context, StyledProductIcon()), productKey)
    constructor(context: Context, product: Product) : this(context, ProductResourceProviderKt.resolveProductIcon(context, product.icon))
    constructor(context: Context, journey: Journey2) : this(context, journey.product)
    /**
     * The key is the icon's iconResource, so a null icon yields no key and no drawables.
     */
    constructor(context: Context, icon: StyledProductIcon?) : this(
        context, icon ?: StyledProductIcon(),
        icon?.iconResource
    )

    companion object {
        fun getWalkResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(de.talnolor.common.R.string.haf_prodkey_walk))
        }

        // Uses the same walk key as getWalkResources, so change segments get the walking
        // resources.
        @JvmStatic
        fun getChangeResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(de.talnolor.common.R.string.haf_prodkey_walk))
        }

        @JvmStatic
        fun getDefaultResources(context: Context): ProductResourceProvider {
            return ProductResourceProvider(context, context.resources.getString(de.talnolor.common.R.string.haf_prodkey_default))
        }

        /**
         * The icon of the default product filter's option that holds the class bits; the default
         * resources when no option or icon matches.
         */
        @JvmStatic
        fun fromClassMask(context: Context, classMask: Int): ProductResourceProvider {
            val option = ProductFilterConfig.getConfig(context, ProductFilterConfig.ConfigKey.DEFAULT).findOptionWithFlag(classMask)
            return if (option?.icon != null) ProductResourceProvider(context, option.icon) else getDefaultResources(context)
        }
    }

    private fun resolveDrawableResourceId(withMapPrefix: Boolean): Int {
        return if (!productKeyMissing)
            findResourceId("drawable", buildResourceKeys(withMapPrefix))
        else
            0
    }

    /**
     * Candidate names in lookup order. For key "Bus" with the map prefix: haf_map_bus, haf_bus,
     * haf_map_<default>, haf_<default>.
     */
    private fun buildResourceKeys(includeMapPrefix: Boolean): List<String> {
        val result = LinkedList<String>()

        if (productKey != null) {
            // lowercase product-key:
            val mapProductKey = productKey!!.lowercase(Locale.ROOT)
            if (includeMapPrefix)
                result.add("haf_map_$mapProductKey")
            result.add("haf_$mapProductKey")
        }

        // .. fallback to unknown if nothing else found
        val unknown = context.getString(de.talnolor.common.R.string.haf_prodkey_default)
        if (includeMapPrefix)
            result.add("haf_map_$unknown")
        result.add("haf_$unknown")

        return result
    }

    @SuppressLint("DiscouragedApi")
    private fun findResourceId(type: String, resourceKeys: List<String>): Int {
        // The first existing name wins. getIdentifier returns 0 for an unknown name, and 0 is
        // returned when no name matches.
        for (key in resourceKeys) {
            val resourceId = context.resources.getIdentifier(key, type, context.packageName)
            if (resourceId != 0) return resourceId
        }
        return 0
    }

    val backgroundColor: Int
        get() = if (styledIcon.backgroundColor != 0) styledIcon.backgroundColor else {
            val resID = findResourceId("color", buildResourceKeys(false))
            ContextCompat.getColor(context, resID)
        }

    val foregroundColor: Int
        get() = styledIcon.foregroundColor

    val borderColor: Int
        get() = styledIcon.borderColor

    val drawable: Drawable?
        get() = if (!productKeyMissing) {
            val resID = findResourceId("drawable", buildResourceKeys(false))
            if (resID != 0) GraphicUtils.invalidateVectorCache(ContextCompat.getDrawable(context, resID)) else null
        } else null

    val drawableResourceId: Int
        get() = resolveDrawableResourceId(false)

    val mapDrawableResourceId: Int
        get() = resolveDrawableResourceId(true)

    fun getShapeDrawable(defaultColor: Int): Drawable? {
        // The shape resource is named haf_icon_shape_ plus the lowercased enum name. Null when the
        // icon has no shape or no such drawable is found.
        val d = (if (styledIcon.shape != null) GraphicUtils.getDrawableByName(
            context,
            "haf_icon_shape_" + styledIcon.shape!!.name.lowercase(Locale.ROOT)
        ) else null) ?: return null
        val color = if (styledIcon.backgroundColor != 0) styledIcon.backgroundColor else defaultColor
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, so the
        // shape's outline is kept.
        d.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        return d
    }

    fun getBitmap(maxHeight: Int): Bitmap? {
        val drawable = drawable ?: return null
        var bitmap = GraphicUtils.toBitmap(drawable)

        // Only scales down, keeping the aspect ratio. A 30×100 bitmap with maxHeight 48 gives
        // factor 0.48, which yields 14×48 after rounding.
        if (bitmap.height > maxHeight) {
            val factor = maxHeight.toFloat() / bitmap.height
            bitmap =
                Bitmap.createScaledBitmap(bitmap, (factor * bitmap.width).roundToInt(), (factor * bitmap.height).roundToInt(), true)
        }
        return bitmap
    }

    /**
     * Uses the non-map resource id and the small-icon dimension that was read in the constructor.
     */
    val smallBitmap: Bitmap?
        get() = if (productKeyMissing) null else GraphicUtils.getScaledBitmapOrNull(
            context,
            drawableResourceId,
            smallIconSize
        )

    open val backgroundResourceKey: String?
        get() = styledIcon.backgroundResource

    fun makeStyledLineFromStyledIcon(lineStyle: LineStyle): StyledLine {
        // A key assigned after construction is ignored when the instance started without one.
        val currentKey = if (productKey != null && !productKeyMissing) productKey else null
        val adjustedIconSize = styledIcon.copy(
            iconResource = currentKey,
            foregroundColor = foregroundColor, backgroundColor = backgroundColor, borderColor = borderColor
        )
        return StyledLine(
            foregroundColor,
            if (backgroundColor != -1) backgroundColor else foregroundColor,
            borderColor,
            lineType = lineStyle,
            startIcon = adjustedIconSize
        )
    }
}
