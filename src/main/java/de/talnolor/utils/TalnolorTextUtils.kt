@file:JvmName("TalnolorTextUtils")

package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import java.text.Collator

/**
 * Adds a click listener to the whole text and returns it as a span
 * @return CharSequence
 */
fun addClickListener(text: CharSequence?, listener: Runnable?): CharSequence {
    val span = SpannableString.valueOf(text)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.run()
        }
    }
    span.setSpan(
        clickableSpan,
        0,
        span.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return span
}

/**
 * Adds an URL to a String
 */
fun attachUrl(s: CharSequence?, url: String?): CharSequence {
    val span = SpannableString.valueOf(s)
    span.setSpan(
        URLSpan(url),
        0,
        span.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return span
}

/**
 * Converts an HTML String to Spanned. Note: returned Spanned may be an instance of SpannedString but must not be cast as one.
 */
fun fromHtml(source: String?): Spanned? {
    return if (source != null) Html.fromHtml(
        source,
        Html.FROM_HTML_MODE_LEGACY
    ) else null
}

/**
 * Converts an HTML String to Spanned. Note: returned Spanned may be an instance of SpannedString but must not be cast as one.
 */
fun fromHtmlNotNull(source: String?): Spanned {
    // Null input gives an empty Spanned, never null.
    return fromHtml(source) ?: SpannedString("")
}

/** @return [SpannableString] with [ForegroundColorSpan]
 */
fun CharSequence.color(@ColorInt color: Int): SpannableString {
    val text = SpannableString.valueOf(this)
    text.setSpan(
        ForegroundColorSpan(color),
        0,
        text.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return text
}

fun CharSequence?.emphasize(): CharSequence {
    val span = SpannableString.valueOf(this)
    span.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        span.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return span
}

fun CharSequence.strikeThrough(): SpannableString {
    val text = SpannableString.valueOf(this)
    text.setSpan(
        StrikethroughSpan(),
        0,
        text.length,
        0
    )
    return text
}

/** @return [SpannableString] with [ForegroundColorSpan]
 */
fun CharSequence.color(context: Context, @ColorRes colorResource: Int): SpannableString {
    val color = ContextCompat.getColor(context, colorResource)
    return color(color)
}

/**
 * Returns an empty String if [CharSequence] is null. Otherwise it returns the [CharSequence].
 */
fun nullToEmpty(text: CharSequence?): CharSequence {
    return if (text == null) {
        ""
    } else text
}

/**
 * Returns an empty String if [String] is null. Otherwise it returns the [String].
 */
fun nullToEmpty(text: String?): String {
    return if (text == null) {
        ""
    } else text
}

/**
 * Converts a drawable into a [ImageSpan] and attaches it at the end of this [SpannableStringBuilder].
 *
 * @param drawable drawable that will be converted into a [ImageSpan]
 */
fun SpannableStringBuilder.appendImage(
    drawable: Drawable
) {
    val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
    // The first space carries the image and the no-break space keeps a gap before the next item.
    // For "Bus " (length 4) the builder grows to 6 and the span covers 4..5, only the first space.
    append(" \u00A0")
    setSpan(
        imageSpan,
        length - 2,
        length - 1,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )

    // Add a zero-width space so the line can break here
    append("\u200B")
}

/**
 * Takes a String, and a list of images (Drawables)
 * and appends the images at the end of the String.
 *
 * @param text String that must be the start of the result
 * @param images List of Drawables that will be appended
 * @return CharSequence which is the images appended to the text
 */
fun getTextWithImages(
    text: CharSequence,
    images: List<Drawable>
): CharSequence {
    val builder = SpannableStringBuilder()
    builder.append(text)
    // The separator is added only after real text, so images given with empty text do not start
    // with a blank.
    if (builder.isNotEmpty()) {
        builder.append(' ')
    }
    for (image in images) {
        builder.appendImage(image)
    }
    return builder
}

/**
 * @return the id value corresponding to a string resource if the resources have been extracted at run time.
 */
@SuppressLint("DiscouragedApi")
fun Context.getResourceStringId(resourceName: String?): Int {
    // 0 is returned both for a null name and for a name with no matching string resource.
    return resourceName?.let { this.resources.getIdentifier(it, "string", this.packageName) } ?: 0
}

/**
 * Converts a string resource, whose resource name has been extracted at run time, in a [String].
 *
 * @return the String of the extracted resource, the String of [defaultResource] or null if [defaultResource] is -1
 */
fun Context.getResourceStringByName(
    resourceName: String?,
    @StringRes defaultResource: Int
): String? {
    val resourceId = getResourceStringId(resourceName)
    return if (resourceId != 0) {
        resources.getString(resourceId)
    } else if (defaultResource != -1) {
        resources.getString(defaultResource)
    } else null
}

/**
 * Converts a [CharSequence] resource, whose resource names has been extracted at run time, in a [String].
 *
 * @return the String of the extracted resource or a defined default String
 */
fun Context.getResourceStringByName(
    resourceName: String?,
    defaultString: String?
): String? {
    return getResourceTextByName(resourceName, defaultString)?.toString()
}

/**
 * Converts a [Int] string resource into a nullable [String].
 *
 * @return the String of the extracted resource or null
 */
fun Context.getStringOrNull(@StringRes res: Int): String? {
    // ID_NULL marks the absence of a resource, so getString is never called with it.
    return if (res != Resources.ID_NULL) {
        getString(res)
    } else null
}

fun Context.getResourceTextByName(
    resourceName: String?,
    defaultText: CharSequence?
): CharSequence? {
    // A null name skips the lookup and returns the default directly.
    if (resourceName == null) {
        return defaultText
    }
    val resourceId = getResourceStringId(resourceName)
    if (resourceId != 0) {
        // If the resource exists but yields null text, the default is used.
        val text = resources.getText(resourceId)
        if (text != null) {
            return text
        }
    }
    return defaultText
}

/*
    Helper function to compare two uncertain strings.
    It deals with the case when one (or maybe both) of them is not valid (= is null).
 */
fun compareLocaleStrings(string1: String?, string2: String?): Int {
    // A new Collator per call picks up the current default locale.
    val comparator = Collator.getInstance()
    // At SECONDARY strength accent differences count but case differences do not.
    comparator.strength = Collator.SECONDARY
    // Null strings compare as "---", so two nulls are equal and a null sorts wherever "---" falls
    // among real values.
    val validString1 = string1 ?: "---"
    val validString2 = string2 ?: "---"
    return comparator.compare(validString1, validString2)
}

/*
    Return true if the passed spanned contains a URLSpan. If not, it may be useful to filter the tags in Html.fromHtml()
*/
fun Spanned.containsUrlSpan(): Boolean {
    val spans: Array<URLSpan> =
        getSpans(0, length, URLSpan::class.java)
    return spans.isNotEmpty()
}

fun getChunk(s: String, strLength: Int, index: Int): String {
    val sb = StringBuilder()
    // index must be below strLength, and strLength must not exceed s.length. The result is the
    // longest run of only digits or only non-digits starting at index; for "ab12c" and index 2 it
    // is "12".
    val char = s[index]
    sb.append(char)
    var i = index + 1
    if (char.isDigit()) {
        while (i < strLength && s[i].isDigit()) {
            sb.append(s[i])
            i++
        }
    } else {
        while (i < strLength && !s[i].isDigit()) {
            sb.append(s[i])
            i++
        }
    }
    return sb.toString()
}

fun Char.isDigit(): Boolean {
    // Only ASCII '0'..'9' count as digits here.
    return this in '0'..'9'
}
