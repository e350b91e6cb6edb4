/*
 * Maps a storage type to the matching loader: filesystem, download or zip file. A zip loader whose
 * construction throws, for example on a null source, gives null, and so does any other type, so
 * callers must check the result.
 */
package de.talnolor.haconmap.api.provider.modules;

import android.content.Context;

import de.talnolor.haconmap.api.provider.BaseTileProvider;
import de.talnolor.haconmap.api.provider.TileProviderListener;
import de.talnolor.haconmap.api.provider.sources.TileSource;

public class TileLoaderFactory {
    public static TileLoader createLoader(Context context, TileSource tileSource, BaseTileProvider.StorageType type, TileProviderListener listener) {
        switch (type) {
            case FILESYSTEM:
                return new FileSystemTileLoader(context, tileSource, listener);
            case DOWNLOAD:
                return new DownloadTileLoader(context, tileSource, listener);
            case ZIPFILE:
                try {
                    return new ZipFileTileLoader(context, tileSource, listener);
                } catch (Exception pE) {
                    return null;
                }
        }
        return null;
    }
}
