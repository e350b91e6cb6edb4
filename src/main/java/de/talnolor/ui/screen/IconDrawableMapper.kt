/*
 * Turns a candidate into the drawable shown as its image. This is the candidate's own icon loaded
 * with the given context, or a placeholder drawable when there is no icon or loading gives null.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationCandidateImpl

class IconDrawableMapper(private val context: Context) :
    Function1<SmartLocationCandidateImpl, Drawable?> {
    override fun invoke(p1: SmartLocationCandidateImpl): Drawable? {
        return p1.getIcon(context)?.loadDrawable(context) ?: ContextCompat.getDrawable(
            context,
            R.drawable.haf_emoji_placeholder
        )
    }
}
