/*
 * Serves tiles already stored on disk: the path is the tile path base plus the source's relative
 * file name and the configured extension, and the file is decoded under the source's read lock.
 * Tiles older than the configured caching age are still returned but tagged, and a missing file or
 * any failure gives null.
 */
package de.talnolor.maps.api.provider.modules;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import android.util.Log;

import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.api.data.TileCachingAge;
import de.talnolor.maps.api.provider.TileProviderCallback;
import de.talnolor.maps.api.provider.sources.TileSource;
import de.talnolor.maps.api.utils.TileApiSettings;

import java.io.File;

/**
 * tile provider that immediately returns available tiles from the file system.
 */
public class TileFilesystemModule extends TileProviderModule {
	private final TileCachingAge cachingAge;

	public TileFilesystemModule(Context context, @NonNull TileSource tileSource, @NonNull TileProviderCallback callback) {
		super(context, TileApiSettings.getNumberOfTileFilesystemThreads(), callback, tileSource);

		cachingAge = TileApiSettings.getTileCachingAge();
	}

	@Override
	public Runnable getTileLoader() {
		return new TileLoader(context);
	}

	public class TileLoader extends TileProviderModule.TileLoader {
		public TileLoader(Context context) {
			super(context);
		}
	
		@Override
		public BitmapDrawable loadTile(Tile mapTile) {
			if (getTileSource() != null) {
				File imageFile = new File(TileApiSettings.getTilePathBase(context), getTileSource().getTileRelativeFilename(mapTile) + TileApiSettings.getTilePathExtension());

			    if (imageFile.exists()) {
			        try {
			            // The read lock is released in the inner finally even when decoding
			            // throws.
			            getTileSource().getFileLock().readLock().lock();
						BitmapDrawable drawable;
						try {
							drawable = getTileSource().getDrawable(imageFile.getPath());
						} finally {
			        	    getTileSource().getFileLock().readLock().unlock();
						}
						
						long timestamp = System.currentTimeMillis();
						// check if tile is expired
						if(imageFile.lastModified() < (timestamp - cachingAge.value())) {
							// Tagged when the file's last change lies more than the caching age
							// before now; with an age of 86400000 ms, a file written 25 hours ago
							// gets the state value -1.
							drawable.setState(new int[] {-1});
						}

			            return drawable;
			        } catch (Exception exc) {
			            Log.d(TileFilesystemModule.class.getSimpleName(), "@TileLoader.loadTile: " + exc.getMessage());
			        }
			    } 
			}
			return null;
		}
	}
}
