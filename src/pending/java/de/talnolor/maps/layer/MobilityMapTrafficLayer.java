/*
 * Builds traffic overlay tile URLs from a template in the "TRAFFIC" feature configuration of
 * MobilityMapSettings. For each tile, the tile's corners are converted to a Web Mercator bounding
 * box in metres. A request time is set ahead of now by the traffic mode in minutes, and a rotating
 * host number is formatted in. All of these fill $(...) placeholders before UrlFactory.localUrl. A
 * listener registered in the constructor reloads all tiles on the main thread when the TRAFFIC
 * setting changes. Tiles are produced only while the layer is enabled, has a template and has a
 * traffic mode other than -1.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.widget.RelativeLayout;

import de.talnolor.data.MyCalendar;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MobilityMapSettings;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.net.UrlFactory;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * TileUrlProvider responsible for traffic tile layer in Haiti MobilityMap.
 */

public class MobilityMapTrafficLayer implements TileUrlProvider {
    /**
     * This formatter is shared by all instances and prints the zone as a numeric offset, such as
     * +0100.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    MobilityMapSettings settings;
    BasicMapScreen mapScreen;
    private Context context;

    private boolean enabled;
    private String urlTemplate;
    private String hostFormat;
    private int maxHosts;
    private int hostIndex = 0;

    public MobilityMapTrafficLayer(Context context, @NonNull MobilityMapSettings settings, @NonNull BasicMapScreen mapScreen) {
        this.context = context;
        this.mapScreen = mapScreen;
        this.settings = settings;
        this.settings.addOnSettingsChangedListener(new TrafficSettingsListener());

        // Without a TRAFFIC item or its reference, urlTemplate stays null and getTileUrl returns
        // null for every tile.
        QuickSelectionItem trafficItem = settings.getFeatureConfiguration("TRAFFIC");
        if (trafficItem != null && trafficItem.getHaitiRef() != null) {
            urlTemplate = trafficItem.getHaitiRef().getUrl();
            // maxHosts defaults to 1, which gives host number 1 to every tile.
            maxHosts = trafficItem.getHaitiRef().getMaxHosts() != null ? trafficItem.getHaitiRef().getMaxHosts() : 1;
            hostFormat = trafficItem.getHaitiRef().getHostFormat();
        }
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A traffic mode of -1 switches the layer off without disabling it.
        if (settings.getTrafficMode() == -1 || !enabled || urlTemplate == null) {
            return null;
        }

        // Tile y grows southward, so y+1 is the lower edge; the min and max calls below sort the
        // corners whatever order they come in.
        double lat1 = tileToLatitude(y, zoom);
        double lon1 = tileToLongitude(x, zoom);

        double lat2 = tileToLatitude(y + 1, zoom);
        double lon2 = tileToLongitude(x + 1, zoom);

        // we also need the metric bounding box in Mercator projection
        double minX = longitudeToMercatorX(Math.min(lon1, lon2));
        double maxX = longitudeToMercatorX(Math.max(lon1, lon2));

        double minY = latitudeToMercatorY(Math.min(lat1, lat2));
        double maxY = latitudeToMercatorY(Math.max(lat1, lat2));

        MyCalendar reqTime = new MyCalendar();
        // The traffic mode is a minute offset added to the current time. For example, mode 15
        // requests the state 15 minutes ahead and mode 0 requests the present.
        reqTime.setTimeInMillis(reqTime.getTimeInMillis() + settings.getTrafficMode() * 60 * 1000);

        // The index is advanced before use and written 1-based. With maxHosts 3, successive tiles
        // get 2, 3, 1, 2.
        hostIndex = (hostIndex + 1) % maxHosts;

        // hostFormat is a String.format pattern that receives the 1-based host number.
        String resultUrl = urlTemplate.replace("$(bbox_minx)", minX + "")
                .replace("$(bbox_miny)", minY + "")
                .replace("$(bbox_maxx)", maxX + "")
                .replace("$(bbox_maxy)", maxY + "")
                .replace("$(hostnumber)", String.format(hostFormat, hostIndex + 1))
                .replace("$(time)", timeFormat.format(reqTime.getTime())
                        .replace(":", "%3a")
                        .replace("+", "%2b")); //replace to encode URL format

        try {
            // A failure in localUrl or in building the URL gives no tile.
            resultUrl = UrlFactory.localUrl(context, resultUrl);
            return new URL(resultUrl);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public String getID() {
        return "TRAFFIC";
    }

    @Override
    public int getTileWidth() {
        return 256;
    }

    @Override
    public int getTileHeight() {
        return 256;
    }

    @Override
    public boolean isOnlyOnline() {
        return false;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private double tileToLongitude(int x, int zoom) {

        // Fraction of the world width at the tile's left edge, which is x / 2^zoom because the
        // tile size cancels. For example, x=1 at zoom 1 gives 0.5, which is longitude 0, and x=0
        // gives -180.
        double tileFraction = getTileWidth() * 1.0 * x / (getTileWidth() << zoom);

        return (tileFraction - 0.5) * 360;
    }

    private double tileToLatitude(int y, int zoom) {

        double tileFraction = getTileWidth() * 1.0 * y / (getTileWidth() << zoom);

        // Inverse Mercator for the tile's top edge. Fraction 0 gives about 85.05 degrees, fraction
        // 0.5 gives 0, and fraction 1 gives about -85.05.
        return 90 - Math.atan(Math.exp(-(0.5 - tileFraction) * (2 * Math.PI))) * 360 / Math.PI;
    }

    private double latitudeToMercatorY(double lat) {

        double c = Math.PI * (lat + 90) / 360;
        // Converts latitude to Web Mercator metres as ln(tan(pi/4 + lat/2)), with lat in radians,
        // scaled by 20037508.34/pi. For example, latitude 0 gives 0.
        double m = Math.log(Math.tan(c)) / (Math.PI / 180) * 20037508.34 / 180;
        return m;
    }

    private double longitudeToMercatorX(double lon) {

        // Linear in longitude, so 180 degrees maps to 20037508.34, the edge of the Web Mercator
        // plane.
        return lon * 20037508.34 / 180;
    }

    @Override
    public int getZIndex() {
        return 2;
    }

    @Override
    public void provideAdditionalContent(RelativeLayout stencil) {
    }

    @Override
    public void removeAdditionalContent(RelativeLayout stencil) {
    }

    class TrafficSettingsListener implements MobilityMapSettings.OnMobilityMapSettingsChangedListener {
        @Override
        public void onSettingsChanged(String item) {
            // Only changes to the TRAFFIC item cause a reload. The reload is posted to the main
            // looper, so it runs on the main thread whichever thread sends the notice.
            if ("TRAFFIC".equals(item)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mapScreen.reloadTiles();
                    }
                });
            }
        }
    }
}
