package de.talnolor.maps.api.provider;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.view.MapView;

/**
 * Implementation of a MultiModuleTileProvider.
 *
 * @deprecated Use the MultiModuleTileProvider instead.
 */
@Deprecated public class FaDTileProvider extends MultiModuleTileProvider {
    /**
     * Creates a new TileProvider. Will automatically
     * enable the filesystem and download modules.
     *
     *
     * @param tileSource A tile source this tileProvider will handle.
     * @param mapViewAdapter The MapView corresponding to this TileProvider.
     */
    public FaDTileProvider(final Context context, final TileSource tileSource, final @NonNull MapView mapViewAdapter) {
        super(context, tileSource, mapViewAdapter);
        // Filesystem is activated first, so it heads the module chain and the download module is
        // asked only after the filesystem module reports a failure for a tile.
        activateModule(ModuleType.FILESYSTEM);
        activateModule(ModuleType.DOWNLOAD);
    }
}
