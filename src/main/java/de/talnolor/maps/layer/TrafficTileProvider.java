/*
 * Serves traffic overlay tiles from a WMS-style template, filling in the bounding box and time
 * placeholders for each tile. The constructor reads the traffic item's layer reference from the
 * current map state once; if it is missing, the template stays null and no tile URL is ever
 * produced. Each request turns the tile's x, y and zoom into corner longitudes and latitudes and
 * projects them to mercator coordinates. It also adds the current time, shifted by the view
 * model's offset. If hosts are configured, they are used in turn.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.data.DateTimeValue;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MobilityMapState;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

import java.net.URL;

/**
 * A Tileprovider serving Trafficlayers from Haiti
 */
public class TrafficTileProvider implements TileUrlProvider {
    public final Context context;
    public final MapViewModel viewModel;
    public boolean enabled;
    public boolean highRes;
    public float alpha;
    public String[] hosts;
    public int hostIndex = 0;
    public String urlTemplate;

    public TrafficTileProvider(Context context, MapViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;

        // initialize Urltemplate and check, if highres tiles can be used
        MobilityMapState state = viewModel.getMapStateData().getValue();
        // The map state or any step after it may be missing; the provider then stays unconfigured
        // with an alpha of 0.
        QuickSelectionItem trafficItem = state != null ? state.getTrafficItem() : null;
        BaseHaitiLayer haitiRef = trafficItem != null ? trafficItem.getHaitiRef() : null;

        if (haitiRef != null) {
            highRes = UrlTemplates.isHighDensity(context);
            urlTemplate = UrlTemplates.getLayerUrl(haitiRef, highRes);
            alpha = haitiRef.getAlphaValue();

            // If there is no high-resolution template, the standard one is used, and high
            // resolution is kept only if that template has a scale placeholder.
            if (highRes && urlTemplate.isEmpty()) {
                urlTemplate = UrlTemplates.getLayerUrl(haitiRef, false);
                highRes = UrlTemplates.containsScalePlaceholder(urlTemplate);
            }

            final String hosts = haitiRef.getHosts();
            if (hosts != null && !TextUtils.isEmpty(hosts)) {
                this.hosts = hosts.split(",");
            }
        }
    }

    @Override
    public String getID() {
        return "TRAFFIC";
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        if ((viewModel.getTimeOffsetMinutes().getValue() != null && viewModel.getTimeOffsetMinutes().getValue() == -1) || !enabled || urlTemplate == null) {
            return null;
        }

        // Tile y grows southward, so the top edge has the larger latitude, and the min/max pairs
        // below sort the two corners. For example, tile 0 at zoom 0 spans about 85.05 down to
        // -85.05 degrees.
        double tile0y = tileYToLatitude(y, zoom);
        double tile0x = tileXToLongitude(x, zoom);
        double tile1y = tileYToLatitude(y + 1, zoom);
        double tile1x = tileXToLongitude(x + 1, zoom);

        double minX = Math.min(tile0x, tile1x);
        double maxX = Math.max(tile0x, tile1x);
        double minY = Math.min(tile0y, tile1y);
        double maxY = Math.max(tile0y, tile1y);

        minX = longitudeToMercatorX(minX);
        maxX = longitudeToMercatorX(maxX);
        minY = latitudeToMercatorY(minY);
        maxY = latitudeToMercatorY(maxY);

        DateTimeValue dtv = new DateTimeValue();
        dtv.plusMinutes2(viewModel.getTimeOffsetMinutes().getValue());
        // Colons and plus signs are percent-encoded so the timestamp survives inside a query
        // string.
        String time = dtv.format2("yyyy-MM-dd'T'HH:mm:ssZ")
                .replace(":", "%3a")
                .replace("+", "%2b");

        String url = urlTemplate.replace("$(bbox_minx)", "" + minX).replace("$(bbox_miny)", "" + minY).replace("$(bbox_maxx)", "" + maxX).replace("$(bbox_maxy)", "" + maxY);
        url = UrlTemplates.replacePlaceholder(url, "time", time);
        url = UrlTemplates.applyScale(url, highRes);

        // Hosts are used in turn, one per tile; with three hosts the tiles use hosts 0, 1, 2 and
        // then 0 again.
        if (hosts != null) {
            url = UrlTemplates.replacePlaceholder(url, "host", hosts[hostIndex]);
            hostIndex = (hostIndex + 1) % hosts.length;
        }

        try {
            return new URL(UrlBuilder.resolveUrl(context, url));
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public int getTileWidth() {
        return highRes ? 512 : 256;
    }

    @Override
    public int getTileHeight() {
        return highRes ? 512 : 256;
    }

    @Override
    public float getZIndex() {
        return 2;
    }

    // ----------------- some VERY basic mercator projection for WMS requests... -------------------------
    @Override
    public String getTileBaseUrl() {
        // URLs are built whole in getTileUrl, so no base template is offered.
        return null;
    }

    public final double latitudeToMercatorY(double latitude) {
        // Maps latitude to a y value on the same scale as longitudeToMercatorX; latitude 0 gives
        // 0.
        return Math.log(Math.tan((90 + latitude) * Math.PI / 360)) / (Math.PI / 180) * 20037508.34 / 180;
    }

    public final double longitudeToMercatorX(double longitude) {
        // A linear scale under which longitude ±180 becomes ±20037508.34; for example, 90 gives
        // 10018754.17.
        return longitude * 20037508.34 / 180;
    }

    public final double tileYToLatitude(int tileY, int zoom) {
        // The tile width cancels out, so the result depends only on tileY / 2^zoom; at zoom 1,
        // tile 1 gives latitude 0.
        return 90 - 360 * Math.atan(Math.exp(-(0.5 - 1.0 * getTileWidth() * tileY / (getTileWidth() << zoom)) * 2 * Math.PI)) / Math.PI;
    }

    public final double tileXToLongitude(int tileX, int zoom) {
        // Uses the same ratio for x: tileX / 2^zoom spread over 360 degrees starting at -180, so
        // at zoom 1, tile 1 gives 0.
        return 360 * (1.0 * getTileWidth() * tileX / (getTileWidth() << zoom) - 0.5);
    }

    @Override
    public boolean isOnlyOnline() {
        return false;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }
}
