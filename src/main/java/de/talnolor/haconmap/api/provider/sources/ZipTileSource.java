/*
 * Serves tiles of a named cache from a zip file in the app's external "tiles" directory. The path
 * inside the zip uses the same offset numbering as TemplateTileSource: level + 3, then 2^level*4 +
 * column and 2^level*3 + row. An optional configured server gives download URLs. The
 * three-argument constructor finds the max zoom by scanning the zip's numeric top-level folders.
 * getOfflineUrl gives the zip's path and getTilePath the entry path inside it.
 */
package de.talnolor.haconmap.api.provider.sources;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipTileSource extends TileSource {

    public String urlTemplate;
    public String localPath;

    public String cacheName;

    public ZipTileSource(Context context, int minZoom, int maxZoom, int tileSize, String cacheName) {
        // getProviderId is overridden to return the cache name, so this base ID is not what
        // callers see.
        super(context, "HAITI_LOCAL", minZoom, maxZoom, tileSize, ".png");

        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }

        this.cacheName = cacheName;
        // The zip path is fixed at construction from the context's external files directory.
        localPath = resolveZipPath();
        // May be null; then getTileUrl and getBaseUrl both return null.
        urlTemplate = MainConfig.getInstance().getStringOrDefault("MAP_SERVER_HAITI", null);
    }

    /**
     * Takes the highest numeric top-level folder minus 3, e.g. folders 3 to 10 give 7. A zip with
     * no such folder, or one that cannot be read, gives 0.
     */
    public static int countZoomLevels(Context context, String cacheName) {
        File zipFile = getZipFile(context, cacheName);
        Collection<Integer> folderNames = new LinkedList<>();

        ZipFile file = null;

        try {
            // A missing or unreadable zip throws IOException here, which leaves the list empty.
            file = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry path = entries.nextElement();
                String name = path.getName();
                int idx = name.indexOf(File.separator);

                // check is a top level directory
                boolean is_dir_with_separator = path.isDirectory() && (idx == -1 || idx == name.length() - 1);

                if (is_dir_with_separator) {
                    // check is a digit
                    String folderName = name.replace(File.separator, "");
                    if (TextUtils.isDigitsOnly(folderName)) {
                        folderNames.add(Integer.valueOf(folderName));
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            // Runs on success and on failure, so the zip is closed either way.
            StreamUtils.closeStream(file);
        }

        // substracts the offset of 3 (for zoomlevel 0 we a have folder with number 3)
        return (folderNames.isEmpty()) ? 0 : Collections.max(folderNames) - 3;
    }

    public static File getZipFile(Context context, String cacheName) {
        // Gets the external tiles directory of the application
        File tileDirectory = context.getExternalFilesDir("tiles");

        // The file is named after the cache, e.g. cache "city" maps to tiles/city.zip.
        return new File(tileDirectory, cacheName + ".zip");
    }

    @Override
    public String getProviderId() {
        // Returning the cache name keeps the provider ID equal to the first part of getTilePath.
        return cacheName;
    }

    @Override
    public String getOfflineUrl() {
        return localPath;
    }

    @Override
    public String getTilePath(TileKey tile) {
        // For key X=2, Y=1, Z=3: zoom 5, x = 4*4+1 = 17, y = 4*3+3 = 15, giving
        // "cache/5/17/15.png".
        int zoomLevel = tile.getX() + 3;
        long x = (long) Math.pow(2, tile.getX()) * 4L + tile.getY();
        long y = (long) Math.pow(2, tile.getX()) * 3L + tile.getZ();

        return this.cacheName + File.separator + zoomLevel + File.separator + x + File.separator + y + getExtension();
    }

    @Override
    public String getTileUrl(TileKey locationMarker) {
        // With no server configured, tiles come only from the zip.
        if (urlTemplate == null)
            return null;

        int zoomLevel = locationMarker.getX() + 3;
        long x = (long) Math.pow(2, locationMarker.getX()) * 4L + locationMarker.getY();
        long y = (long) Math.pow(2, locationMarker.getX()) * 3L + locationMarker.getZ();

        if (!urlTemplate.contains("${")) {
            return getBaseUrl() + File.separator + this.cacheName + File.separator + zoomLevel + File.separator + x + File.separator + y + getExtension();
        }

        // Unlike TemplateTileSource, ${scale} is always "1" here.
        return urlTemplate.replace("${x}", "" + x).replace("${y}", "" + y).replace("${z}",""+zoomLevel).replace("${cache}", this.cacheName).replace("${scale}", "1");
    }

    /**
     * Null when no server is configured; otherwise the text before the first "${", or the whole
     * template.
     */
    public String getBaseUrl() {
        if (urlTemplate != null) {
            int paramStart = urlTemplate.indexOf("${");
            if (paramStart >= 0) {
                return urlTemplate.substring(0, paramStart);
            }
            return urlTemplate;
        }
        return null;
    }

    public String resolveZipPath() {
        // Recomputed from context and cacheName on each call; the constructor stores the result in
        // localPath.
        return getZipFile(context, cacheName).getAbsolutePath();
    }

    public ZipTileSource(Context context, int tileSize, String cacheName) {
        // The zip is scanned once while the arguments are evaluated, before the main constructor
        // runs; minZoom is always 0.
        this(context, 0, countZoomLevels(context, cacheName), tileSize, cacheName);
    }
}
