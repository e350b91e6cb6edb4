/*
 * Adapts a TileUrlProvider to the TileSource interface, taking the ID, tile width, tile URLs,
 * offline URL and z-index from the provider.
 */
package de.talnolor.maps.api.provider.sources;

import android.content.Context;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.api.data.Tile;

import java.io.File;

public class TileProviderTileSource extends TileSource {

    private TileUrlProvider urlProvider;

    public TileProviderTileSource(Context context, TileUrlProvider urlProvider, int minZoomLevel, int maxZoomLevel) {
        // The tile width serves as the tile size. The stored name is the upper-cased ID, and
        // getName appends the ID as given.
        super(context, urlProvider.getID(), minZoomLevel, maxZoomLevel, urlProvider.getTileWidth(), ".png");
        this.urlProvider = urlProvider;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public String getTileURLString(Tile tile) {
        // A null URL from the provider gives a null string, so nothing is loaded for that tile.
        if (urlProvider.getTileUrl(tile.getZoomLevel(), tile.getX(), tile.getY()) != null) {
            return urlProvider.getTileUrl(tile.getZoomLevel(), tile.getX(), tile.getY()).toExternalForm();
        }
        return null;
    }

    @Override
    public String getExtras() {
        return urlProvider.getOfflineUrl();
    }

    @Override
    public String getName() {
        return super.getName() + File.separator + this.urlProvider.getID();
    }

    public int getZIndex() {
        // The cast narrows the provider's value to int.
        return (int) urlProvider.getZIndex();
    }

}
