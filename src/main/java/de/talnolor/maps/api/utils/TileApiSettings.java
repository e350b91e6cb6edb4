/*
 * Collects tile-loading settings as static getters. Animation duration, zoom bounds, thread counts
 * for the filesystem, download and unzip stages, and cache age are read from TalnolorConfig, with
 * a default passed alongside each key. The cache folder and the tile file extension are fixed in
 * code. The private constructor keeps the class from being instantiated.
 */
package de.talnolor.maps.api.utils;

import android.content.Context;
import android.os.Environment;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.api.data.TileCachingAge;

import java.io.File;

public class TileApiSettings {

    public static int getAnimationDuration() {
        return TalnolorConfig.getInstance().getInt("TILES_ANIMATION_DURATION", 500);
    }

    public static int getMinimumZoomlevel() {
        return TalnolorConfig.getInstance().getInt("TILES_MINIMUM_ZOOMLEVEL", 0);
    }

    public static int getMaximumZoomlevel() {
        return TalnolorConfig.getInstance().getInt("TILES_MAXIMUM_ZOOMLEVEL", 22);
    }

    public static int getNumberOfTileFilesystemThreads() {
        return TalnolorConfig.getInstance().getInt("TILES_THREADS_FILESYSTEM", 8);
    }

    public static int getNumberOfTileDownloadThreads() {
        return TalnolorConfig.getInstance().getInt("TILES_THREADS_DOWNLOAD", 4);
    }

    public static int getNumberOfTileUnzipThreads() {
        return TalnolorConfig.getInstance().getInt("TILES_THREADS_ZIP", 4);
    }

    public static TileCachingAge getTileCachingAge() {
        // The config stores the age as a long, with YEAR's value as the default, and fromValue
        // maps the stored number back to a TileCachingAge.
        return TileCachingAge.fromValue(TalnolorConfig.getInstance().getLong("TILES_MAX_FILE_CACHE", TileCachingAge.YEAR.value()));
    }

    public static File getTilePathBase(Context context) {
        File folder;
        // Picks the external cache only when the app has one and external storage is either
        // mounted or built in (not removable); otherwise it uses the internal cache directory.
        if (context.getExternalCacheDir() != null &&
                (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !Environment.isExternalStorageRemovable())) {
            folder = context.getExternalCacheDir();
        } else {
            folder = context.getCacheDir();
        }
        // Tiles live in a "tiles" subfolder of the chosen cache directory; building the File does
        // not create the folder.
        return new File(folder + File.separator + "tiles");
    }

    public static String getTilePathExtension() {
        return ".tile";
    }

    private TileApiSettings() {

    }
}
