/*
 * Base for disk tile caches: saving and reading one tile per source, and size limits in bytes read
 * from app config, with defaults of 100 MiB before trimming starts and 25 MiB to trim down to.
 */
package de.talnolor.maps.api.provider.cache;

import android.graphics.drawable.Drawable;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.provider.sources.TileSource;

import java.io.InputStream;

public abstract class FilesystemCache {
    public abstract boolean saveFile(TileSource tileSource, Tile tile, InputStream inputStream);

    public abstract Drawable get(TileSource tileSource, Tile nextTile);

    protected long getMaxCacheSize() {
        return TalnolorConfig.getInstance().getLong("TILES_MAX_FILE_CACHE", 100 * 1024 * 1024);
    }

    protected long getTrimCacheSize() {
        return TalnolorConfig.getInstance().getLong("TILES_TRIM_FILE_CACHE", 25 * 1024 * 1024);
    }
}
