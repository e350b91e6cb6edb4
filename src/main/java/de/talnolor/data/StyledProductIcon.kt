package de.talnolor.data

import android.graphics.Color
import de.talnolor.proguard.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Decoding accepts both the property names and the short keys given in JsonNames, for example "fg"
 * or "foregroundColor". Encoding writes the property names.
 */
@Keep
@Serializable
data class StyledProductIcon(
    /**
     * The reference to the primary icon.
     */
    @JsonNames("res")
    val iconResource: String? = null,

    /**
     * The reference to the background icon.
     */
    @JsonNames("bres")
    val backgroundResource: String? = null,

    /**
     * The foreground color. [DEFAULT_COLOR] is a transparent color.
     */
    @JsonNames("fg")
    override val foregroundColor: Int = DEFAULT_COLOR,

    /**
     * The background color. [DEFAULT_COLOR] is a transparent color.
     */
    @JsonNames("bg")
    override val backgroundColor: Int = DEFAULT_COLOR,

    /**
     * The border color. [DEFAULT_COLOR] is a transparent color.
     */
    @JsonNames("brd")
    override val borderColor: Int = DEFAULT_COLOR,

    /**
     * The z-index.
     */
    @JsonNames("z")
    override val zIndex: Int = 0,

    /**
     * The short text content of the icon.
     */
    @JsonNames("sn")
    val shortText: String? = null,

    /**
     * The long text content of the icon.
     */
    @JsonNames("ln")
    val longText: String? = null,

    /**
     * The shape of this product icon.
     */
    val shape: ShapeType? = null,

    /**
     * The content description to make the product icon more accessible.
     */
    val accessibilityText: String? = null,

    /**
     * The URL to an image.
     */
    val imageUrl: String? = null
) : Style {

    companion object {
        /**
         * Color.TRANSPARENT is 0, so a color left at its default has alpha 0.
         */
        const val DEFAULT_COLOR = Color.TRANSPARENT

        /**
         * JvmStatic lets Java call this on the class without going through Companion.
         */
        @JvmStatic
        fun fallbackIcon(icon: String, shortName: String, longName: String) = StyledProductIcon(iconResource = icon, shortText = shortName, longText = longName)

        /**
         * Every field is taken from icon unless given, and an explicit null falls back to
         * DEFAULT_COLOR or 0, so passing null resets a copied value. accessibilityText and
         * imageUrl are never taken from icon and always end up null.
         */
        fun create(
            icon: StyledProductIcon? = null,
            iconResource: String? = icon?.iconResource,
            backgroundResource: String? = icon?.backgroundResource,
            foregroundColor: Int? = icon?.foregroundColor,
            backgroundColor: Int? = icon?.backgroundColor,
            borderColor: Int? = icon?.borderColor,
            zIndex: Int? = icon?.zIndex,
            shortText: String? = icon?.shortText,
            longText: String? = icon?.longText,
            shape: ShapeType? = icon?.shape
        ) = StyledProductIcon(
            iconResource,
            backgroundResource,
            foregroundColor ?: DEFAULT_COLOR,
            backgroundColor ?: DEFAULT_COLOR,
            borderColor ?: DEFAULT_COLOR,
            zIndex ?: 0,
            shortText,
            longText,
            shape
        )
    }
}
