package de.talnolor.maps.layer;

/**
 * Swaps the layer's tile provider on the map: the old one is removed, the new one added unless the
 * reachability was closed meanwhile.
 */
class ResetTileProviderRunnable implements Runnable {

    private final ReachabilityProviderLayer layer;
    private final ReachabilityProviderLayer.ReachabilityTileProvider oldTileProvider;

    ResetTileProviderRunnable(ReachabilityProviderLayer layer, ReachabilityProviderLayer.ReachabilityTileProvider oldTileProvider) {
        this.layer = layer;
        this.oldTileProvider = oldTileProvider;
    }

    @Override
    public void run() {
        if (oldTileProvider != null) {
            layer.mapScreen.removeTileProvider(oldTileProvider);
        }
        if (!layer.closed && layer.tileProvider != null) {
            layer.mapScreen.addTileProvider(layer.tileProvider);
        }
    }
}
