package de.talnolor.haconmap.api.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.haconmap.api.data.DurationUnit;

import java.io.File;

/**
 * Container class for application wide tile settings, which are mainly used by
 * the MapView and some tile related classes.
 */
public class TileSettings {
    /**
     * Returns the duration of a certain animation.
     *
     * @return int
     */
    public static int getAnimationDuration() {
        // Every getter reads MainConfig on each call, so config changes take effect on the next
        // call.
        return MainConfig.getInstance().getInt("TILES_ANIMATION_DURATION", 500);
    }

    /**
     * Returns the maximum zoom-level of any used tiles.
     *
     * @return int
     */
    public static int getMaxZoomLevel() {
        return MainConfig.getInstance().getInt("TILES_MAXIMUM_ZOOMLEVEL", 22);
    }

    /**
     * Defaults to 0 when not configured.
     */
    public static int getMinZoomLevel() {
        return MainConfig.getInstance().getInt("TILES_MINIMUM_ZOOMLEVEL", 0);
    }

    /**
     * Returns the amount of threads available to actively download tiles.
     *
     * @return int
     */
    public static int getDownloadThreads() {
        return MainConfig.getInstance().getInt("TILES_THREADS_DOWNLOAD", 4);
    }

    /**
     * Returns the amount of threads working cached files from the filesystem.
     *
     * @return int
     */
    public static int getFilesystemThreads() {
        return MainConfig.getInstance().getInt("TILES_THREADS_FILESYSTEM", 8);
    }

    /**
     * Returns the amount of threads which process ZIP-files.
     *
     * @return int
     */
    public static int getZipThreads() {
        return MainConfig.getInstance().getInt("TILES_THREADS_ZIP", 4);
    }

    /**
     * Returns the default-value for a cached file's time to live within the filesystem.
     *
     * @return DurationUnit
     */
    public static DurationUnit getCacheDuration() {
        // The configured value is in milliseconds. It defaults to DurationUnit.YEAR.
        return DurationUnit.fromMillis(
                MainConfig.getInstance().getLong("TILES_MAX_FILE_CACHE", DurationUnit.YEAR.getMillis()));
    }

    public static File getTileCacheDir(@NonNull final Context context) {
        String cachePath;
        // The external cache is used only if it exists and storage is mounted or not removable.
        // Otherwise the internal cache is used.
        if (context.getExternalCacheDir() != null && (
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()))
            cachePath = context.getExternalCacheDir().getPath();
        else
            cachePath = context.getCacheDir().getPath();
        // The directory is only named here, not created.
        return new File(cachePath + File.separator + "tiles");
    }

    public static String getTileExtension() {
        // The extension includes the leading dot, so it is appended directly to a file name.
        return ".tile";
    }
}
