/*
 * Builds download URLs for OSM-style tiles from two configured URL templates. The constructor uses
 * the retina template and 512 px tiles only on screens with density of at least 2, and only when a
 * usable template exists. It resolves the chosen template once, so getTileUrl only fills in tile
 * coordinates.
 */
package de.talnolor.haconmap.api.provider.sources;

import android.content.Context;

import de.talnolor.app.ConfigAccessor;
import de.talnolor.app.MainConfig;
import de.talnolor.haconmap.api.data.TileKey;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

public class OsmTileSource extends TileSource {

    public final int tileSize2;
    public final String urlTemplate;

    public OsmTileSource(Context context, int minZoom, int maxZoom) {
        super(context, "OSM", minZoom, maxZoom, 256, ".png");

        ConfigAccessor config = MainConfig.getInstance();
        String urlTemplateDefault = config.getStringOrDefault("MAP_SERVER_OSM", null);
        String urlTemplateRetina = MainConfig.getInstance().getStringOrDefault("MAP_SERVER_OSM_RETINA", null);
        // Retina needs density >= 2 plus either a default template containing ${scale} or a
        // configured retina template.
        boolean retinaSupport = context.getResources().getDisplayMetrics().density >= 2 && ((urlTemplateDefault != null && urlTemplateDefault.contains("${scale}")) || urlTemplateRetina != null);

        tileSize2 = retinaSupport ? 512 : 256;
        // Without a default template urlTemplate stays null, even when a retina template is
        // configured; the retina template is chosen only when retinaSupport holds.
        urlTemplate = urlTemplateDefault != null ? UrlBuilder.resolveUrl(context, UrlTemplates.applyScale(retinaSupport && urlTemplateRetina != null ? urlTemplateRetina : urlTemplateDefault, retinaSupport)) : null;
    }

    @Override
    public int getTileSize() {
        return tileSize2;
    }

    @Override
    public String getTileUrl(TileKey locationMarker) {
        // The key's parts are passed in the order getY, getZ, getX; UrlTemplates decides which
        // placeholder each position fills.
        return UrlTemplates.replaceTileCoordinates(urlTemplate, locationMarker.getY(), locationMarker.getZ(), locationMarker.getX());
    }
}
