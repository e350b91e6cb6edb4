/*
 * Base for a tile store on disk: subclasses clear, load and save tiles by source and key, and
 * share two configured size limits.
 */
package de.talnolor.haconmap.api.provider.cache;

import android.graphics.drawable.Drawable;

import de.talnolor.app.MainConfig;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.sources.TileSource;

import java.io.InputStream;

public abstract class BaseTileCache {
      public long getMaxFileCacheSize() {
        return MainConfig.getInstance().getLong("TILES_MAX_FILE_CACHE", 100 * 1024 * 1024);
    }

    /**
     * Trimming deletes files down to this size, default 25 MiB, which is below the 100 MiB
     * maximum.
     */
    public long getTrimFileCacheSize() {
        return MainConfig.getInstance().getLong("TILES_TRIM_FILE_CACHE", 25 * 1024 * 1024);
    }

    public abstract void clear();

    public abstract Drawable loadTile(TileSource ts, TileKey key);

    public abstract boolean saveTile(TileSource ts, TileKey key, InputStream imageStream);
}
