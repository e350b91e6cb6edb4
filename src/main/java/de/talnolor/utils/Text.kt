package de.talnolor.utils

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * A text that is resolved only when a [Context] is at hand (in a view, not in a view model): a
 * plain string, a string or plural resource with format arguments, or several texts joined.
 * Format arguments that are [Text]s themselves are resolved first.
 */
sealed class Text {

    abstract fun get(context: Context): CharSequence

    class FromString(val text: CharSequence?) : Text() {
        override fun get(context: Context): CharSequence = text ?: ""
    }

    class FromResource(@StringRes val resId: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): CharSequence =
            if (args.isEmpty()) context.getText(resId) else context.getString(resId, *resolve(context, args))
    }

    class FromPlurals(@PluralsRes val resId: Int, val quantity: Int, vararg val args: Any?) : Text() {
        override fun get(context: Context): CharSequence =
            context.resources.getQuantityString(resId, quantity, *resolve(context, args))
    }

    /** The [parts], resolved, then joined by [combine]. */
    class Combine(
        vararg val parts: Text,
        val combine: @JvmSuppressWildcards (Context, List<CharSequence>) -> CharSequence
    ) : Text() {
        override fun get(context: Context): CharSequence = combine(context, parts.map { it.get(context) })
    }

    protected fun resolve(context: Context, args: Array<out Any?>): Array<Any?> =
        Array(args.size) { i -> args[i].let { if (it is Text) it.get(context) else it } }
}

/** This text directly followed by [other], e.g. a distance text after an empty one. */
operator fun Text.plus(other: Text): Text = Text.Combine(this, other) { _, parts -> parts.joinToString("") }

/** This text directly followed by the plain [other], e.g. a line break. */
operator fun Text.plus(other: String): Text = plus(Text.FromString(other))

/** This text directly followed by the string resource [resId] (e.g. a time and its "PM"). */
operator fun Text.plus(@StringRes resId: Int): Text = plus(Text.FromResource(resId))
