/*
 * Overrides the LocationViewModel display hooks with fixed answers for a home-screen location:
 * highlight supported, fixed, at most one item, and always loading with a visible footer; only
 * selection changes, through setSelected.
 */
package de.talnolor.home.adapter

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.ui.viewmodel.LocationViewModel

/**
 * Location item for the home screen with fixed display properties.
 */
class HomeLocationItem(context: Context, location: Location) : LocationViewModel(context, location) {
    override fun isHighlightSupported(): Boolean {
        return true
    }

    override fun isSelected(): Boolean {
        return selected
    }

    /**
     * Starts false, so isSelected reports unselected until setSelected is called.
     */
    private var selected: Boolean = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun isFixed(): Boolean {
        return true
    }

    override fun getMaxItems(): Int {
        return 1
    }

    override val isLoading: Boolean
        get() = true

    override val isFooterVisible: Boolean
        get() = true
}
