/*
 * Provides tile URLs for an online-only base layer from the single tile URL template held by a
 * DataView; the layer is drawn at z-index 1000. Tile size and scaling are fixed in the constructor
 * from the screen density. Each tile request rebuilds the template and fills in the tile
 * coordinates.
 */
package de.talnolor.maps.layer;

import android.content.Context;

import de.talnolor.data.DataView;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tile-URL provider, which returns the tile url configured in the given data.
 */
public class BaseMapTileProvider implements TileUrlProvider {
    public final Context context;
    public final String baseUrl;
    public final boolean highDensity;
    public final int tileSize;

    public BaseMapTileProvider(DataView compositeBase, Context context) {
        // Keeps the application context so the provider does not hold on to an activity; the
        // density is still read from the context that was passed in.
        this.context = context.getApplicationContext();

        baseUrl = compositeBase.getTileUrl();
        highDensity = context.getResources().getDisplayMetrics().density >= 2;

        // Tiles are 512 px only on screens with density 2 or more whose template has a scale
        // placeholder. For example, density 3 with a placeholder gives 512, while density 1.5
        // gives 256.
        tileSize = highDensity && baseUrl != null && UrlTemplates.containsScalePlaceholder(baseUrl) ? 512 : 256;
    }

    @Override
    public String getID() {
        return "";
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }

    @Override
    public float getAlpha() {
        return 1;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        String baseUrl = getTileBaseUrl();
        // A missing template, or a URL that java.net.URL cannot parse, gives null instead of an
        // exception.
        if (baseUrl == null) {
            return null;
        }

        baseUrl = UrlTemplates.replaceTileCoordinates(baseUrl, x, y, zoom);
        try {
            return new URL(baseUrl);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public float getZIndex() {
        return 1000;
    }

    @Override
    public String getTileBaseUrl() {
        if (baseUrl == null) {
            return null;
        }

        String template = UrlTemplates.toTemplateUrl(baseUrl);
        String url = UrlTemplates.applyScale(template, highDensity);
        return UrlBuilder.resolveUrl(context, url);
    }

    @Override
    public boolean isOnlyOnline() {
        return true;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }
}
