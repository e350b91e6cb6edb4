/*
 * Describes a Haiti tile set stored as a zip archive in the app's external "tiles" directory, one
 * archive per cache name. It supplies the archive path as extras for the zip tile module. It maps
 * each tile to an entry name in the Haiti grid, with zoom plus 3 and x and y shifted by 4 and 3
 * times 2^zoom. It can also build server URLs from MAP_SERVER_HAITI to download tiles for offline
 * use. The short constructor reads the archive itself to find the highest stored zoom level.
 */
package de.talnolor.maps.api.provider.sources;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.maps.data.NetworkMapDownloader;
import de.talnolor.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Local Haiti tile source.
 */
public class LocalHaitiTileSource extends TileSource {

    /**
     * Server URL or template from config; when null, URL building and downloads are turned off.
     */
    private String serverUrl;
    private String cacheName;
    private String zipPath;
    /**
     * When true, archive entries are MD5-named and AES-encrypted, and the zip tile module reads
     * them that way.
     */
    private boolean encrypted = false;

    public LocalHaitiTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel, int tileSize, @NonNull String cacheName, boolean encrypted) {
        // The base name is "HAITI_LOCAL", but getName returns the cache name instead.
        super(context, "HAITI_LOCAL", minZoomLevel, maxZoomLevel, tileSize, ".png");

        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }
        // cacheName must be assigned before getZipFilePath runs, because the path is built from
        // it.
        this.cacheName = cacheName;
        this.zipPath = getZipFilePath();
        this.encrypted = encrypted;
        this.serverUrl = TalnolorConfig.getInstance().getString("MAP_SERVER_HAITI", null);
    }

    public LocalHaitiTileSource(@NonNull Context context, int tileSize, @NonNull String cacheName) {
        // The minimum zoom is fixed at 3. The maximum zoom is the highest top-level numeric
        // directory in the cached archive minus the grid offset of 3, or 0 if none can be read.
        this(context, 3, LocalHaitiTileSource.findMaxZoomLevel(context, cacheName), tileSize, cacheName, false);
    }

    /**
     * Absolute path of the cache name plus ".zip" in the external "tiles" directory; the file need
     * not exist.
     */
    public String getZipFilePath() {
        return LocalHaitiTileSource.cacheFile(this.context, this.cacheName).getAbsolutePath();
    }

    @Override
    public boolean isEncrypted() {
        return this.encrypted;
    }

    @Override
    public String getBaseUrl() {
        if (this.serverUrl != null) {
            int cacheIndex = this.serverUrl.indexOf("${");

            if (cacheIndex >= 0) {
                return this.serverUrl.substring(0, cacheIndex);
            }

            return this.serverUrl;
        }
        return null;
    }

    @Override
    public String getName() {
        // Returns the cache name as given, not upper-cased, so it matches the prefix that
        // getTileRelativeFilename writes and the zip module strips.
        return this.cacheName;
    }

    /**
     * The zip tile module reads this as its archive path.
     */
    public String getExtras() {
        return this.zipPath;
    }

    @Override
    public String getTileURLString(Tile tile) {
        if (this.serverUrl != null) {
            // shift zoom level and tile coordinates into the Haiti tile grid
            int zoom = tile.getZoomLevel() + 3;
            long x = tile.getX() + 4 * (long) Math.pow(2, tile.getZoomLevel());
            long y = tile.getY() + 3 * (long) Math.pow(2, tile.getZoomLevel());

            // In this branch getBaseUrl returns the whole URL, so the path is appended to it.
            if (!this.serverUrl.contains("${")) {
                // no placeholders: build base URL/cache/zoom/x/y.ext
                return new StringBuffer()
                        .append(getBaseUrl())
                        .append(File.separator)
                        .append(this.cacheName)
                        .append(File.separator)
                        .append(zoom)
                        .append(File.separator)
                        .append(x)
                        .append(File.separator)
                        .append(y)
                        .append(getImageFilenameEnding())
                        .toString();
            } else {
                // use given serverUrl string and replace placeholders
                String retinaPlaceholderReplacement = "1";
                // This source never picks retina tiles, so ${scale} always becomes 1.
                return this.serverUrl
                        .replace(X_TILE_PLACEHOLDER, x + "")
                        .replace(Y_TILE_PLACEHOLDER, y + "")
                        .replace(Z_TILE_PLACEHOLDER, zoom + "")
                        .replace(CACHE_PLACEHOLDER, this.cacheName)
                        .replace(RETINA_PLACEHOLDER, retinaPlaceholderReplacement);
            }
        }
        return null;
    }

    /**
     * Example: zoom 2, x 1, y 0 in cache "c" gives "c/5/17/12.png".
     */
    public String getTileRelativeFilename(Tile tile) {
        // shift zoom level and tile coordinates into the Haiti tile grid
        int zoom = tile.getZoomLevel() + 3;
        long x = tile.getX() + 4 * (long) Math.pow(2, tile.getZoomLevel());
        long y = tile.getY() + 3 * (long) Math.pow(2, tile.getZoomLevel());

        return this.cacheName +
                File.separator +
                zoom +
                File.separator +
                x +
                File.separator +
                y +
                getImageFilenameEnding();
    }

    /**
     * Starts a download of tiles from the server if a server URL is configured.
     *
     * @param fromZoomLevel
     * @param toZoomLevel
     * @param callback
     */
    @Override
    public void provideTilesOffline(int fromZoomLevel, int toZoomLevel, LoadDataCallback callback) {
        // Without a server URL no download starts, and this method does not invoke the callback.
        if (this.serverUrl != null) {
            // Passes this source and the requested zoom range to the downloader.
            NetworkMapDownloader mapDownloader = new NetworkMapDownloader(this.context, this, fromZoomLevel, toZoomLevel, callback);
            mapDownloader.start();
        }
    }

    private static File cacheFile(@NonNull Context context, @NonNull String cacheName) {
        return new File(context.getExternalFilesDir("tiles"), cacheName + ".zip");
    }

    private static int findMaxZoomLevel(@NonNull Context context, @NonNull String cacheName) {
        File cacheFile = LocalHaitiTileSource.cacheFile(context, cacheName);
        Collection<Integer> zoomLevel = new LinkedList<>();
        ZipFile zipFile = null;

        try {
            // A missing or unreadable archive throws IOException, which is caught, so the result
            // falls back to 0.
            zipFile = new ZipFile(cacheFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                int slashIndex = name.indexOf(File.separator);

                // Keeps only top-level directories, named like "12" or "12/"; in deeper paths such
                // as "12/3/" the first separator comes before the end.
                if (entry.isDirectory() && (slashIndex == -1 || slashIndex == name.length() - 1)) {
                    name = name.replace(File.separator, "");
                    // Only all-digit names count as zoom levels.
                    if (TextUtils.isDigitsOnly(name)) {
                        zoomLevel.add(Integer.valueOf(name));
                    }
                }
            }

        } catch (IOException e) {
            // skip
        } finally {
            StreamUtils.closeStream(zipFile);
        }

        // Example: top-level directories "3/", "10/" and "12/" give 12 - 3 = 9.
        return (zoomLevel.isEmpty() ? 0 : Collections.max(zoomLevel) - 3);
    }

}
