/*
 * Shows a location as a stop row with a fixed icon and a bold title. The favorable flag is the
 * base one, additionally gated by showFavorite.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.common.R
import de.talnolor.data.Location

open class StopLocationViewModel @JvmOverloads constructor(context: Context, location: Location, iconId: Int = R.drawable.haf_loc_stop, private val showFavorite: Boolean = true) : LocationViewModel(context, location) {
    /**
     * Resolved once from iconId at construction and never updated, so changing the location does
     * not change the icon.
     */
    private val iconData: MutableLiveData<Drawable?> = MutableLiveData(ContextCompat.getDrawable(context, iconId))
    /**
     * Follows the base favorable stream; when showFavorite is false it always emits false.
     */
    private val favorableData: LiveData<Boolean> =
            super.getFavorableLiveData().map { z: Boolean -> z && showFavorite }

    override val isBoldTitle: Boolean
        get() = true

    override fun getFavorableLiveData(): LiveData<Boolean> {
        return favorableData
    }

    override fun getIcon(): LiveData<Drawable?> {
        return iconData
    }

    override fun getTypeface(): Typeface {
        return Typeface.DEFAULT_BOLD
    }
}
