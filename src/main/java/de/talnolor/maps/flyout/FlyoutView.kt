package de.talnolor.maps.flyout

import android.view.View

/**
 * Bundles a flyout view with some metadata, so a [FlyoutProvider]
 * can create the view.
 */
open class FlyoutView(
    val view: View
) {

    /**
     * Provide a description of this flyout.
     */
    open fun getDescription(): String? = null

    /**
     * Returns whether this flyout is collapsible.
     */
    open fun isCollapsible(): Boolean = false

    /**
     * Can be set to a handler to listen for dismiss event.
     */
    var dismissAction: (() -> Unit)? = null

    /**
     * Internal callback, used when this view was open.
     */
    open fun onShow() {

    }

    /**
     * Internal callback, used when this view was hidden.
     */
    open fun onHide() {

    }
}
