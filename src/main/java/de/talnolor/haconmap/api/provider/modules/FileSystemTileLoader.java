/*
 * Reads tiles from the on-disk tile cache, one file per tile under the cache directory, named by
 * the source's tile path plus the configured extension. The cache duration is read once, at
 * construction. A tile older than that duration is still returned but marked with state -1, which
 * the shared run loop in TileLoader detects and reports as both loaded and failed.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import de.talnolor.haconmap.api.data.DurationUnit;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;
import de.talnolor.haconmap.api.utils.TileSettings;

import java.io.File;

public class FileSystemTileLoader extends TileLoader {

    public final DurationUnit cacheSettings;

    public FileSystemTileLoader(Context context, TileSource tileSource, TileProviderListener listener) {
        super(context, TileSettings.getFilesystemThreads(), listener, tileSource);

        cacheSettings = TileSettings.getCacheDuration();

    }

    @Override
    public Runnable createTask() {
        return new FileSystemTileTask(context);
    }

    public class FileSystemTileTask extends TileLoadTask {

        public FileSystemTileTask(Context pContext) {
            super(pContext);
        }

        @Override
        public BitmapDrawable loadTile(TileKey pTileKey) {

            BitmapDrawable drawable = null;

            if (getTileSource() == null) {
                return null;
            }

            File file = new File(TileSettings.getTileCacheDir(context), getTileSource().getTilePath(pTileKey) + TileSettings.getTileExtension());

            try {
                if (file.exists()) {
                    // Only the decoding runs under the source's read lock, and the finally block
                    // releases it even if decoding throws.
                    getTileSource().getCacheLock().readLock().lock();
                    try {
                        drawable = getTileSource().getDrawableFromFile(file.getPath());
                    } finally {
                        getTileSource().getCacheLock().readLock().unlock();
                    }
                    long currentTime = System.currentTimeMillis();
                    // Example: with a one-hour duration of 3600000 ms, a file last modified two
                    // hours ago is older than now minus 3600000, so it gets marked.
                    boolean needsUpdate = file.lastModified() < currentTime - cacheSettings.getMillis();
                    if (needsUpdate) {
                        // mark the cached tile as outdated
                        drawable.setState(new int[]{-1});
                    }
                    return drawable;
                }

            } catch (final Exception e) {
                // the cached tile could not be read, no drawable is returned
            }
            return null;
        }
    }
}
