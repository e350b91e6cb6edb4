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
    private val title = MutableLiveData(action.title)
    /**
     * The drawable is looked up once, from the action's resource.
     */
    private val iconLiveData = MutableLiveData<Drawable?>(ContextCompat.getDrawable(context, action.iconResource))
    private val favorite = MutableLiveData(false)

    override val isHighlightSupported: Boolean
        get() = true

    override val favorableLiveData: MutableLiveData<Boolean>
        get() = favorite

    override val icon: MutableLiveData<Drawable?>
        get() = iconLiveData

    override val isFixed: Boolean
        get() = true

    override val typeface: Typeface
        get() = Typeface.DEFAULT_BOLD

    override val isLocationHintShown: Boolean
        get() = true

    override val labelData: LiveData<CharSequence?>
        get() = title

    /**
     * Only the current-position action is kept. Every other action type can be removed.
     */
    override fun isRemovable(): Boolean {
        return action.type != LocationSearchAction.ActionType.CURRENT_POS
    }
}
