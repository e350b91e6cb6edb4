package de.talnolor.map.screen

import de.talnolor.map.wrapper.LocationMarkerState

/**
 * Zooms to the location of [holder] if it requests a zoom, then resets its selected flag.
 */
internal class PendingUpdateAction(private val holder: LocationMarkerState, private val screen: MapScreen) : () -> Unit {

    override fun invoke() {
        if (holder.zoom) {
            screen.getViewModel().zoomToLocation(holder.location, holder.isSelected, holder.isInteractive)
        }
        // The selected flag is cleared in every case, after the zoom call has read it.
        holder.setSelected(false)
    }
}
