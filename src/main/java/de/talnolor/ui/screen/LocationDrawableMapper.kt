/*
 * Produces the drawable for a candidate's location through LocationResourceProvider. When there is
 * no location, or the provider gives no drawable, it falls back to the haf_emoji_curr_pos
 * resource.
 */
package de.talnolor.ui.screen

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import de.talnolor.common.R
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.utils.LocationResourceProvider

class LocationDrawableMapper(private val context: Context) :
    Function1<SmartLocationCandidateImpl, Drawable?> {
    override fun invoke(p1: SmartLocationCandidateImpl): Drawable? {
        return p1.location?.let { LocationResourceProvider(context, it).drawable }
            ?: ContextCompat.getDrawable(context, R.drawable.haf_emoji_curr_pos)
    }
}
