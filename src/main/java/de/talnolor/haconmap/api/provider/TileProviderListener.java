/*
 * Callbacks through which a TileLoader reports the outcome of one tile request to its provider.
 */
package de.talnolor.haconmap.api.provider;

import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.modules.TileLoader;

public interface TileProviderListener {

    void onTileFailed(TileKey tileId, TileLoader loader);

    void onTileLoaded(TileKey tileId, BitmapDrawable drawable);

}
