/*
 * Builds tile URLs for a remote Haiti map server whose tile grid is offset from the map's own
 * grid: zoom is raised by 3, and x and y are shifted by 4 and 3 times 2^zoom. The URL template
 * comes from the caller or from the MAP_SERVER_HAITI config value. A template with placeholders is
 * filled in; otherwise base/cache/zoom/x/y.png is appended to it. Retina tiles are used on dense
 * screens when the template carries the scale placeholder, which doubles the reported tile size.
 */
package de.talnolor.maps.api.provider.sources;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.api.data.Tile;

import java.io.File;

/**
 * Haiti tile source.
 */
public class HaitiTileSource extends TileSource {

    /**
     * May be null, in which case getBaseUrl and getTileURLString return null.
     */
    private String urlTemplate;
    private String cacheName;
    private boolean retina;

    public HaitiTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel, int tileSize, @NonNull String cacheName, @NonNull String urlTemplate) {
        // The base name is "HAITI"; getName appends the cache name to it.
        super(context, "HAITI", minZoomLevel, maxZoomLevel, tileSize, ".png");

        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }
        this.cacheName = cacheName;
        this.urlTemplate = urlTemplate;
        // Retina needs both a screen density of at least 2 and a template containing ${scale};
        // otherwise ${scale} is replaced by 1.
        this.retina = context.getResources().getDisplayMetrics().density >= 2 && this.urlTemplate != null && this.urlTemplate.contains(RETINA_PLACEHOLDER);
    }

    public HaitiTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel, @NonNull String cacheName, @NonNull String urlTemplate) {
        // Defaults the tile size to 256 pixels.
        this(context, minZoomLevel, maxZoomLevel, 256, cacheName, urlTemplate);
    }

    public HaitiTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel, int tileSize, @NonNull String cacheName) {
        // Reads the template from the MAP_SERVER_HAITI config value, which may be null.
        this(context, minZoomLevel, maxZoomLevel, tileSize, cacheName, TalnolorConfig.getInstance().getString("MAP_SERVER_HAITI", null));
    }

    public HaitiTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel, @NonNull String cacheName) {
        this(context, minZoomLevel, maxZoomLevel, 256, cacheName, TalnolorConfig.getInstance().getString("MAP_SERVER_HAITI", null));
    }


    @Override
    public String getBaseUrl() {
        // The base URL is the template up to its first placeholder. For example,
        // "base/${cache}/${z}" gives "base/". Without a template there is no base URL.
        if (this.urlTemplate == null) {
            return null;
        }
        int cacheIndex = this.urlTemplate.indexOf("${");

        if (cacheIndex >= 0) {
            return this.urlTemplate.substring(0, cacheIndex);
        }

        return this.urlTemplate;
    }

    @Override
    public int getTileSizePixels() {
        // Retina tiles are reported at twice the configured size.
        return retina ? super.getTileSizePixels() * 2 : super.getTileSizePixels();
    }

    @Override
    public String getName() {
        // The inherited getTileRelativeFilename builds on this combined name, using the tile's
        // unshifted coordinates.
        return super.getName() + File.separator + this.cacheName;
    }

    @Override
    public String getTileURLString(Tile tile) {
        if (this.urlTemplate == null) {
            return null;
        }
        // shift zoom level and tile coordinates into the Haiti tile grid
        int zoom = tile.getZoomLevel() + 3;
        // Example: zoom 2, x 1, y 0 becomes zoom 5, x 1 + 4*4 = 17, y 0 + 3*4 = 12.
        long x = tile.getX() + 4 * (long) Math.pow(2, tile.getZoomLevel());
        long y = tile.getY() + 3 * (long) Math.pow(2, tile.getZoomLevel());

        // In this branch getBaseUrl returns the whole template, so the path is appended to it.
        if (!this.urlTemplate.contains("${")) {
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
            // use given urlTemplate string and replace placeholders
            return this.urlTemplate
                    .replace(X_TILE_PLACEHOLDER, x + "")
                    .replace(Y_TILE_PLACEHOLDER, y + "")
                    .replace(Z_TILE_PLACEHOLDER, zoom + "")
                    .replace(CACHE_PLACEHOLDER, this.cacheName)
                    .replace(RETINA_PLACEHOLDER, retina ? "2" : "1");
        }
    }

}
