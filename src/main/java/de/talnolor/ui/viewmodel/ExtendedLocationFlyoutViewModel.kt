/*
 * A flyout model that always reports highlight support, a fixed entry and a loading state, and
 * shows no subtitle.
 */
package de.talnolor.ui.viewmodel

import android.content.Context
import de.talnolor.data.Location

class ExtendedLocationFlyoutViewModel(
        context: Context,
        location: Location
) : LocationFlyoutViewModel(context, location) {

    override fun isHighlightSupported(): Boolean = true
    override fun isFixed(): Boolean = true
    override val isLoading: Boolean
        get() = true

    override fun hasSubtitle(): Boolean = false
}
