package de.talnolor.maps.layer;

import de.talnolor.maps.component.ZoomPositionBuilder;

/**
 * Redraws the layer's tiles and shows the bounds of the reachable area.
 */
class RefreshOnMainThreadRunnable implements Runnable {

    private final ReachabilityProviderLayer layer;

    RefreshOnMainThreadRunnable(ReachabilityProviderLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        if (layer.closed || layer.tileProvider == null) {
            return;
        }
        layer.mapScreen.refreshTileProvider(layer.tileProvider);
        if (!layer.isInvalidBounds()) {
            // A null zoom lets the map fit itself to the bounds.
            layer.mapScreen.zoomOnPosition(new ZoomPositionBuilder().setZoomValue(null).setBoundsValue(layer.points));
        }
    }
}
