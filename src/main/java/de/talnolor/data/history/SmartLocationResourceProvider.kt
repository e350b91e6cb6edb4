/*
 * Turns two string arrays, one of place texts and one of icon keys, into what the smart-location
 * UI shows. It offers lookups by index, a lazily built list of template candidates and letter
 * icons made from a name. Both arrays are read once at construction and are paired by position.
 * getDrawable goes through getIconForKey, and makeInitials yields the text that getIconForInitials
 * renders.
 */
package de.talnolor.data.history

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.core.content.ContextCompat
import de.talnolor.common.R
import de.talnolor.utils.GraphicUtils
import java.util.Locale
import java.util.regex.Pattern

/**
 * Provides texts, icons and template items for smart locations from resources.
 */
class SmartLocationResourceProvider(val context: Context) {

    private val resources: Resources = context.resources
    private val texts: Array<String> = resources.getStringArray(R.array.haf_takemethere_texts)
    private val iconIds: Array<String> = resources.getStringArray(R.array.haf_takemethere_icon_ids)

    /**
     * Each int in the template array is an index into both arrays. An index missing from either
     * array gives a null entry rather than being skipped, so list positions match the template
     * array.
     */
    val templateItems: List<SmartLocationCandidate?> by lazy {
        resources.getIntArray(R.array.haf_takemethere_template_icons).map {
            val text = texts.getOrNull(it)
            val icon = iconIds.getOrNull(it)

            if (text == null || icon == null) {
                null
            } else {
                SmartLocationCandidateImpl(alias = text, iconKey = icon)
            }
        }.toList()
    }

    /**
     * Only indices below the shorter array's length have both a text and an icon key.
     */
    val iconCount: Int
        get() = texts.size.coerceAtMost(iconIds.size)

    fun getDrawable(index: Int): Drawable? {
        val iconId = iconIds.getOrNull(index) ?: return null
        return getIconForKey(iconId)?.loadDrawable(context)
    }

    fun getText(index: Int): String? = texts.getOrNull(index)

    fun getIconId(index: Int): String? = iconIds.getOrNull(index)

    fun getIconForInitials(initials: String?): Icon? {
        if (initials.isNullOrEmpty()) {
            return null
        }

        // The mask is used only for its intrinsic width and height, which size the generated
        // bitmap.
        val mask = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask) ?: return null

        return Icon.createWithBitmap(GraphicUtils.makeBitmapFromText(context, initials, mask.intrinsicWidth, mask.intrinsicHeight, context.resources.getDimensionPixelSize(R.dimen.haf_takemethere_initials_border_width)))
    }

    fun getIconForKey(key: String): Icon? {
        // The key is lowercased to form the resource name, and a result of 0 is treated as no such
        // drawable.
        val iconRes = GraphicUtils.getDrawableResByName(context, "haf_emoji_${key.lowercase(Locale.getDefault())}")

        return if (iconRes == 0) {
            null
        } else {
            Icon.createWithResource(context, iconRes)
        }
    }

    companion object {

        fun makeInitials(s: String): String {
            if (s.length in 1..2) {
                return s.uppercase(Locale.getDefault())
            }

            // Matches one word character at the start or after a space, plus some accented Latin-1
            // letters, so each match is the first letter of a space-separated word.
            val matcher = Pattern.compile("((^| )[\\w" +
                    // latin-1
                    "ÄÁÀÂÅÆÉÈÊÎÖÓÒÔØÜÚÙÛ" +
                    "äáàâåæéèêîöóòôøüúùû" +
                    "])")
                    .matcher(s)

            var initials = ""
            var alternativeInitials = ""

            // The loop stops once two uppercase initials are found. For example, "Main Street
            // station" gives "MS" and "Main street" gives just "M". "foo bar" has no uppercase
            // initials, so the fallback "FB" is used. Input with no matching letter returns "?".
            while (matcher.find() && initials.length < 2) {
                val matcherGroup = matcher.group()
                val letter = matcherGroup.trim { it <= ' ' }
                if (alternativeInitials.length < 2) {
                    alternativeInitials += letter
                }
                if (letter[0].isUpperCase()) {
                    initials += letter
                }
            }

            if (initials.isNotEmpty()) {
                return initials
            }

            if (alternativeInitials.isNotEmpty()) {
                return alternativeInitials.uppercase(Locale.getDefault())
            }

            return "?"
        }
    }
}
