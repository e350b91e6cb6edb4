package de.talnolor.map.screen

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.wrapper.LocationMarkerState
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.maps.flyout.TrainFlyout
import java.lang.ref.WeakReference

/**
 * Listener reacting to provider changes tracked via [onProviderChanged] and to state changes via
 * [onStateChanged].
 * After a provider change (except to a [TrainFlyout]), the first non-dragging state change is handled
 * once: if the flyout is collapsed and would cover the marker of the current location, the map is
 * moved to that location, keeping its zoom level.
 * The provider set via [setProvider] is held in a [WeakReference] and its state changes are ignored.
 */
internal class FlyoutCenterListener(
    private val viewScreen: ViewGroup,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent
) : Flyout.Listener() {

    private var pendingCenter = false
    /**
     * Starts with the flyout current at construction; the weak reference does not keep it alive,
     * and once cleared get() returns null.
     */
    private var anchorProvider: WeakReference<MapFlyout> = WeakReference(mapViewModel.getShownFlyout())

    override fun onProviderChanged(flyout: Flyout, provider: MapFlyout) {
        // Every provider change re-arms the centering, except a TrainFlyout, which disarms it.
        pendingCenter = provider !is TrainFlyout
    }

    override fun onStateChanged(flyout: Flyout, state: Flyout.State, bottomInset: Int) {
        if (flyout.provider == anchorProvider.get()) {
            // the provider set via setProvider is ignored
            return
        }
        if (!pendingCenter) {
            // no provider change pending
            return
        }
        if (state === Flyout.State.DRAGGING) {
            // ignore intermediate states
            return
        }
        // Cleared before the collapsed check, so any settled state, collapsed or not, consumes the
        // pending centering.
        pendingCenter = false
        if (state !== Flyout.State.COLLAPSED) {
            // only a collapsed flyout is handled
            return
        }

        // extract relevant views
        val container = viewScreen.findViewById<View>(R.id.frag_map_container) ?: return

        // skip if no position data is present
        val data = mapViewModel.locationMarkerState.value ?: return
        // A missing location or geo point ends handling silently; the pending flag is already
        // cleared.
        val geoPoint = data.location.geoPoint ?: return
        // transform coordinate to pixels, which are the actual relevant unit for everything
        val markerPoint = mapComponent.toPixels(geoPoint, null) ?: return

        // get container bounds
        val containerFrame = Rect()
        // The global top puts the marker y into screen pixels for the comparison. For example, top
        // 100, marker y 900 and marker inset 20 give 1020; with bottom 1200, flyout inset 150 and
        // margin 16 the limit is 1034, so the map is not moved.
        container.getGlobalVisibleRect(containerFrame)
        // extract margin
        val margin = viewScreen.resources.getDimensionPixelSize(R.dimen.haf_flyout_move_location_to_center_margin)

        // invert default assumption that the marker is centered
        val markerInset = viewScreen.resources.getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter) / 2

        // marker is not clipped by flyout -> skip
        if (containerFrame.top + markerPoint.y + markerInset <= (containerFrame.bottom - bottomInset - margin)) return

        // marker y exceeds inset height -> build new position and update
        val position = ZoomPositionBuilder()
            .setBoundsValue(geoPoint)// uses location
            .setZoomValue(mapComponent.zoomLevel) // keeps old zoom value
            .setIsAnimated(true)
        // Centres on the marker, animated and at the unchanged zoom level; later states do nothing
        // until the next provider change.
        mapViewModel.zoomToBuilder(position)
    }

    /**
     * Set the provider whose state changes are ignored.
     */
    fun setProvider(provider: MapFlyout) {
        // Replaces the ignored provider; the previous one is no longer excluded.
        anchorProvider = WeakReference(provider)
    }
}
