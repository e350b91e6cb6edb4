/*
 * Builds OpenStreetMap tile URLs from the MAP_SERVER_OSM template, or on dense screens from a
 * separate MAP_SERVER_OSM_RETINA URL, and passes the result through UrlFactory.localUrl. Retina
 * mode doubles the reported tile size to 512.
 */
package de.talnolor.maps.api.provider.sources;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.api.data.Tile;
import de.talnolor.net.UrlFactory;

/**
 * Open Street Map tile source.
 */
public class OSMTileSource extends TileSource {

    /**
     * Field initializers run before the constructor body, so both URLs are loaded by the time
     * retina is computed.
     */
    private String url = TalnolorConfig.getInstance().getString("MAP_SERVER_OSM", null);
    private String retinaUrl = TalnolorConfig.getInstance().getString("MAP_SERVER_OSM_RETINA", null);
    private boolean retina;

    public OSMTileSource(@NonNull Context context, int minZoomLevel, int maxZoomLevel) {
        super(context, "OSM", minZoomLevel, maxZoomLevel, 256, ".png");
        this.retina = context.getResources().getDisplayMetrics().density >= 2 && ((this.url != null && this.url.contains(RETINA_PLACEHOLDER)) || this.retinaUrl != null);
    }

    @Override
    public String getBaseUrl() {
        // The retina URL is returned whole, without being cut at its first placeholder.
        if (retina && this.retinaUrl != null) {
            return this.retinaUrl;
        }

        int cacheIndex = this.url.indexOf("${");

        if (cacheIndex >= 0) {
            return this.url.substring(0, cacheIndex);
        }

        return this.url;
    }

    @Override
    public int getTileSizePixels() {
        return retina ? 512 : 256;
    }

    @Override
    public String getTileURLString(Tile tile) {
        String url;
        if (retina && this.retinaUrl != null) {
            // Only x, y and z are replaced in the retina URL; it gets no ${scale} replacement.
            url = this.retinaUrl
                    .replace(X_TILE_PLACEHOLDER, tile.getX() + "")
                    .replace(Y_TILE_PLACEHOLDER, tile.getY() + "")
                    .replace(Z_TILE_PLACEHOLDER, tile.getZoomLevel() + "");
        } else {
            url = this.url
                    .replace(X_TILE_PLACEHOLDER, tile.getX() + "")
                    .replace(Y_TILE_PLACEHOLDER, tile.getY() + "")
                    .replace(Z_TILE_PLACEHOLDER, tile.getZoomLevel() + "")
                    .replace(RETINA_PLACEHOLDER, retina ? "2" : "1");
        }
        return UrlFactory.localUrl(context, url);
    }

}
