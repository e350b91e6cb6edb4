/*
 * Adapts a TileUrlProvider to TileSource: ID, tile width, alpha, offline URL and z-index all come
 * from the provider, and tile URLs are its URL objects turned into strings.
 */
package de.talnolor.haconmap.api.provider.sources;

import android.content.Context;

import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.maps.TileUrlProvider;

import java.io.File;

public class ProviderTileSource extends TileSource {

    public TileUrlProvider tileUrlProvider;

    public ProviderTileSource(Context context, TileUrlProvider tileUrlProvider, int minZoom, int maxZoom) {
        super(context, tileUrlProvider.getID(), minZoom, maxZoom, tileUrlProvider.getTileWidth(), ".png");
        this.tileUrlProvider = tileUrlProvider;
    }

    @Override
    public float getAlpha() {
        return tileUrlProvider.getAlpha();
    }

    @Override
    public String getOfflineUrl() {
        return tileUrlProvider.getOfflineUrl();
    }

    @Override
    public String getProviderId() {
        // The base ID is the provider ID upper-cased by the TileSource constructor, so an ID "abc"
        // gives "ABC/abc" where the separator is "/".
        return super.getProviderId() + File.separator + tileUrlProvider.getID();
    }

    @Override
    public String getTileUrl(TileKey locationMarker) {
        // The provider is asked twice with the same x, y, z: once to test for null, which is
        // passed on as null, and once for the string form.
        return tileUrlProvider.getTileUrl(locationMarker.getX(), locationMarker.getY(), locationMarker.getZ()) != null ? tileUrlProvider.getTileUrl(locationMarker.getX(), locationMarker.getY(), locationMarker.getZ()).toExternalForm() : null;
    }

    public float getZIndex() {
        return tileUrlProvider.getZIndex();
    }

}
