package de.talnolor.map.screen

import de.talnolor.android.R
import de.talnolor.data.Location
import kotlin.jvm.internal.Ref

/**
 * Coroutine runnable used by [PointFetchCoroutine] to show or select the resolved location.
 *
 * @see PointFetchCoroutine
 */
internal class PointSelectionCoroutine(
    private val selectOnly: Boolean,
    private val screen: MapScreen,
    private val resultRef: Ref.ObjectRef<Location>
) {

    fun run() {
        if (selectOnly) {
            // Only acts while the screen is still added and the selection state is exactly true; a
            // false or null state leaves the result untouched.
            if (screen.isAdded && screen.viewModel.locationMarkerState.value?.selected == true) {
                val location = resultRef.element
                // use the address icon, without the four-character prefix of its resource name
                val resName = screen.resources.getResourceEntryName(R.drawable.haf_loc_addr).substring(4)
                // The copy replaces the referenced location, so showLocation receives the updated
                // type and icon.
                resultRef.element = location.copy(type = 2, iconResource = resName)

                screen.showLocationFlyout(resultRef.element, null, false)
            }
        } else {
            // Selects without opening a flyout, then clears the pending long click.
            screen.viewModel.select(resultRef.element, true, showFlyout = false)
            screen.longClickPending = false
        }
    }
}
