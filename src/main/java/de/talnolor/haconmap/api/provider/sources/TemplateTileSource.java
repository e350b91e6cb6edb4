/*
 * Fills a configurable URL template for tiles of a named cache, after shifting each key into an
 * offset numbering. The constructor rejects an empty cache name and fixes once whether
 * double-scale tiles are requested. getTileUrl either replaces placeholders or, when the template
 * has none, treats it as a base URL and appends a path.
 */
package de.talnolor.haconmap.api.provider.sources;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.haconmap.api.data.TileKey;

import java.io.File;

public class TemplateTileSource extends TileSource {

    public String urlTemplate;

    public String cacheName;

    public boolean scaled;

    public TemplateTileSource(Context context, int minZoom, int maxZoom, int tileSize, String cacheName, String urlTemplate) {
        super(context, "HAITI", minZoom, maxZoom, tileSize, ".png");

        // The cache name becomes part of the provider ID and of every URL, so null or "" is
        // refused.
        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }

        this.cacheName = cacheName;
        this.urlTemplate = urlTemplate;

        // Fixed at construction: true only on density >= 2 screens with a template containing
        // ${scale}.
        scaled = context.getResources().getDisplayMetrics().density >= 2 && urlTemplate != null && urlTemplate.contains("${scale}");
    }

    @Override
    public String getProviderId() {
        return super.getProviderId() + File.separator + cacheName;
    }

    @Override
    public int getTileSize() {
        return scaled ? 512 : 256;
    }

    @Override
    public String getTileUrl(TileKey locationMarker) {
        // The key's getX is the level: zoom = level + 3, x = 2^level*4 + getY, y = 2^level*3 +
        // getZ; for X=1, Y=2, Z=0 this gives zoom 4, x 10, y 6.
        int zoomLevel = locationMarker.getX() + 3;
        long x = (long) Math.pow(2, locationMarker.getX()) * 4L + locationMarker.getY();
        long y = (long) Math.pow(2, locationMarker.getX()) * 3L + locationMarker.getZ();

        // Needs a non-null urlTemplate; one without any "${" yields base/cache/zoom/x/y.png.
        if (!urlTemplate.contains("${")) {
            return getBaseUrl() + File.separator + this.cacheName + File.separator + zoomLevel + File.separator + x + File.separator + y + getExtension();
        }

        // Placeholders that are not listed stay as they are; ${scale} becomes "2" when scaled,
        // otherwise "1".
        return urlTemplate.replace("${x}", "" + x).replace("${y}", "" + y).replace("${z}","" + zoomLevel).replace("${cache}", this.cacheName).replace("${scale}", scaled ? "2" : "1");
    }

    /**
     * Returns the text before the first "${", or the whole template when there is none, which is
     * the case getTileUrl relies on.
     */
    public String getBaseUrl() {
        int paramStart = urlTemplate.indexOf("${");
        if (paramStart >= 0) {
            return urlTemplate.substring(0, paramStart);
        }
        return urlTemplate;
    }
}
