package de.talnolor.ui.viewmodel

import android.content.Context
import de.talnolor.data.Location

class ExtendedLocationFlyoutViewModel(
        context: Context,
        location: Location
) : LocationFlyoutViewModel(context, location) {

    override val isHighlightSupported: Boolean
        get() = true
    override val isFixed: Boolean
        get() = true
    override val isLoading: Boolean
        get() = true

    /**
     * The only change from the base flyout in content is that it has no subtitle.
     */
    override fun hasSubtitle(): Boolean = false
}
