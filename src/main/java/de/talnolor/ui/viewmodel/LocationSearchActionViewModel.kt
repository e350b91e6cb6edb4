/*
 * Presents a location search action, such as using the current position, as a bold, fixed row. The
 * title and icon come from the action, and the favorite state starts false. It wraps an empty
 * Location because the row stands for an action rather than a place.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location
import de.talnolor.locationsearch.LocationSearchAction

class LocationSearchActionViewModel(context: Context, val action: LocationSearchAction) :
        LocationViewModel(context, Location()) {
    private val title = MutableLiveData<CharSequence?>(action.title)
    /**
     * The drawable is resolved once from the action's icon resource.
     */
    private val iconLiveData = MutableLiveData<Drawable?>(ContextCompat.getDrawable(context, action.iconResource))
    private val favorite = MutableLiveData(false)

    override fun isHighlightSupported(): Boolean = true

    override fun getFavorableLiveData(): MutableLiveData<Boolean> = favorite

    override fun getIcon(): MutableLiveData<Drawable?> = iconLiveData

    override fun isFixed(): Boolean = true

    override fun getTypeface(): Typeface = Typeface.DEFAULT_BOLD

    /**
     * The location hint is always shown for action rows.
     */
    override val isLocationHintShown: Boolean
        get() = true

    override fun getTitleData(): LiveData<CharSequence?> = title

    /**
     * Every action can be removed except the current position action.
     */
    override val isRemovable: Boolean
        get() = action.type != LocationSearchAction.ActionType.CURRENT_POS
}
