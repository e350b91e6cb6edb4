package de.talnolor.maps;

import android.widget.RelativeLayout;

import java.net.URL;

/**
 * A source of map tiles that a map component lays over its base map: where each tile is fetched
 * (online or from an offline archive), its size, the zoom range it covers, and how it is stacked
 * (z-index) and blended (alpha, 0 = invisible to 1 = opaque).
 */
public interface TileUrlProvider {

    /** A key that tells this layer apart from the others on the map. */
    String getID();

    /** The URL of tile x/y at zoom level z, or null where this layer has no tile. */
    URL getTileUrl(int z, int x, int y);

    /** The URL template the tile URLs are built from. */
    String getTileBaseUrl();

    /** The location of the layer's offline tile archive, or null if it has none. */
    String getOfflineUrl();

    /** Whether tiles come from the network only, never from an offline archive. */
    boolean isOnlyOnline();

    int getTileWidth();

    int getTileHeight();

    int getMinZoomlevel();

    int getMaxZoomlevel();

    float getZIndex();

    float getAlpha();

    /** Switches the layer on or off; a disabled layer supplies no tiles. */
    void setEnabled(boolean enabled);

    /**
     * Puts the layer's own views (a legend, a close button, ...) into the map screen's content
     * layout when the layer is added; a layer that has none adds nothing.
     */
    default void provideAdditionalContent(RelativeLayout contentLayout) {
    }

    /** Takes the views that {@link #provideAdditionalContent} added out again when the layer is removed. */
    default void removeAdditionalContent(RelativeLayout contentLayout) {
    }
}
