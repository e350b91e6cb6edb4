/*
 * Callback that tile modules use to report a loaded drawable, or a failure naming the failing
 * module, back to their provider.
 */
package de.talnolor.maps.api.provider;

import android.graphics.drawable.BitmapDrawable;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.modules.TileProviderModule;

public interface TileProviderCallback {
    void requestCompleted(final Tile tile, final BitmapDrawable tileDrawable);

    void requestFailed(final Tile tile, final TileProviderModule caller);
}
