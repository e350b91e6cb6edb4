/*
 * Turns one MapMode into a list of rotating tile providers, which are added to or removed from a
 * MapComponent as a group. The constructor builds the providers once. On high-density screens it
 * prefers the mode's retina URLs and otherwise falls back to its standard URLs. If the mode has
 * offline support, the constructor also starts the archive updater and registers the offline
 * configuration under the mode's id, which getOfflineUrl looks up later. A provider returns no
 * tile URLs until setEnabled(true) is called on it.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.FloatOffsetAllocator;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.OfflineSupportManager;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.utils.OfflineTileArchiveUpdater;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MapLayerGroup {

    public final Context context;
    public final MapMode mapMode;
    public final MapComponent mapComponent;
    public final List<RotatingTileProvider> layers = new ArrayList<>();
    /**
     * Source of per-layer z-indices; it is asked with the index that each new layer will take.
     */
    public final FloatOffsetAllocator zIndexGenerator = new FloatOffsetAllocator(0);
    public final boolean retina;

    public MapLayerGroup(Context context, MapMode mapMode, MapComponent mapComponent) {
        this.context = context;
        this.mapMode = mapMode;
        this.mapComponent = mapComponent;
        // Read once; it decides both which URL list is used and how scale placeholders are filled.
        this.retina = UrlTemplates.isHighDensity(context);

        createTileProviders();

        if (mapMode.getOfflineSupport() != null) {
            new OfflineTileArchiveUpdater(context).downloadForJVM(new OfflineDownloadHandler(), null);
            OfflineSupportManager.getInstance().register(mapMode.getId(), mapMode.getOfflineSupport());
        }
    }

    /**
     * Does not add the layer to the layers list, which removeLayers goes through.
     */
    public final void addLayer(RotatingTileProvider layer) {
        mapComponent.addLayer(layer);
    }

    public String getId() {
        return mapMode.getId();
    }

    public void removeLayers() {
        for (RotatingTileProvider layer : layers) {
            mapComponent.removeLayer(layer);
        }
    }

    /**
     * Appends to layers without clearing it, and the constructor already calls it, so calling it
     * again would add duplicate layers.
     */
    public final void createTileProviders() {
        int tileSize;
        if (retina && mapMode.getRetinaUrls().size() > 0) {
            for (int i = 0; i < mapMode.getRetinaUrls().size(); i++) {
                String url = mapMode.getRetinaUrls().get(i);
                if (url != null) {
                    url = UrlTemplates.resolveUrlPlaceholders(url);
                    // Retina URLs always get 512 px tiles. Null entries are skipped and use up no
                    // z-index, because the index comes from the current list size.
                    layers.add(new RotatingTileProvider(zIndexGenerator.nextOffset(layers.size()), 512, url));
                }
            }
        }

        // Standard URLs are used on normal screens, and also on retina screens when no retina
        // layer was built, for example when the retina list is empty or all null.
        if ((!retina || layers.isEmpty()) && mapMode.getUrls().size() > 0) {
            for (int i = 0; i < mapMode.getUrls().size(); i++) {
                String url = mapMode.getUrls().get(i);
                if (url != null) {
                    url = UrlTemplates.resolveUrlPlaceholders(url);
                    // On retina screens a standard URL still gets 512 px tiles if it has a scale
                    // placeholder.
                    tileSize = (retina && UrlTemplates.containsScalePlaceholder(url)) ? 512 : 256;
                    layers.add(new RotatingTileProvider(zIndexGenerator.nextOffset(layers.size()), tileSize, url));
                }
            }
        }
    }

    public void addLayers() {
        for (RotatingTileProvider layer : layers) {
            addLayer(layer);
        }
    }

    /**
     * Tile source for one URL spread over the mode's hosts; each call to getTileBaseUrl moves on
     * to the next host.
     */
    public class RotatingTileProvider implements TileUrlProvider {

        public final List<String> hostUrls = new ArrayList<>();
        public final int tileSize;
        public int hostIndex = -1;
        public final float zIndex;
        public boolean enabled;

        public RotatingTileProvider(float zIndex, int tileSize, String url) {
            this.zIndex = zIndex;
            this.tileSize = tileSize;

            final String hosts = mapMode.getHosts();
            // Hosts come as a comma-separated list, and each one is put into the URL's host
            // placeholder, giving one URL per host; for example, "a,b" gives two URLs.
            final String[] hostList = hosts != null && !TextUtils.isEmpty(hosts) ? hosts.split(",") : null;
            if (hostList != null) {
                for (String s : hostList) {
                    hostUrls.add(UrlTemplates.replacePlaceholder(url, "host", s));
                }
            } else {
                hostUrls.add(url);
            }
        }

        @Override
        public String getID() {
            return mapMode.getId();
        }

        @Override
        public int getMinZoomlevel() {
            int minZoomLevel = Integer.MIN_VALUE;
            // Takes the larger of the two lower bounds: an offline minimum of 5 and a mode minimum
            // of 8 give 8. If neither is set, there is no lower bound.
            if (mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMinZoomlevel() != null) {
                minZoomLevel = mapMode.getOfflineSupport().getMinZoomlevel();
            }
            if (mapMode.getMinZoomlevel() != null) {
                minZoomLevel = Math.max(minZoomLevel, mapMode.getMinZoomlevel());
            }
            return minZoomLevel;
        }

        @Override
        public int getMaxZoomlevel() {
            int maxZoomLevel = Integer.MAX_VALUE;
            // Takes the smaller of the two upper bounds; for example, an offline maximum of 16 and
            // a mode maximum of 18 give 16.
            if (mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMaxZoomlevel() != null) {
                maxZoomLevel = mapMode.getOfflineSupport().getMaxZoomlevel();
            }
            if (mapMode.getMaxZoomlevel() != null) {
                maxZoomLevel = Math.min(maxZoomLevel, mapMode.getMaxZoomlevel());
            }
            return maxZoomLevel;
        }

        @Override
        public void setEnabled(boolean isEnabled) {
            enabled = isEnabled;
        }

        @Override
        public float getAlpha() {
            Integer alpha = mapMode.getAlpha();
            if (alpha == null) {
                return 1f;
            }
            // Alpha is set in percent, so 75 becomes 0.75; if it is unset the layer is fully
            // opaque.
            return alpha / 100f;
        }

        @Override
        public URL getTileUrl(int zoom, int x, int y) {
            if (!enabled) {
                return null;
            }

            String url = getTileBaseUrl();
            url = UrlTemplates.replaceTileCoordinates(url, x, y, zoom);
            try {
                return new URL(url);
            } catch (MalformedURLException ignored) {
            }
            return null;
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
            return zIndex;
        }

        @Override
        public String getTileBaseUrl() {
            // Starts at -1 so the first call uses host 0; with two hosts, the calls go 0, 1, 0.
            hostIndex = (hostIndex + 1) % hostUrls.size();

            String template = UrlTemplates.toTemplateUrl(hostUrls.get(hostIndex));
            String url = UrlTemplates.applyScale(template, retina);
            return UrlBuilder.resolveUrl(context, url);
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public String getOfflineUrl() {
            // The path is looked up under the mode id that the constructor registered.
            return mapMode.getOfflineSupport() != null ? OfflineSupportManager.getInstance().getOfflinePath(mapMode.getId(), context) : null;
        }
    }

    public class OfflineDownloadHandler implements OfflineTileArchiveUpdater.TileDownloadSource {

        public File tileDirectory;

        public OfflineDownloadHandler() {
            final String fileName = getFileName();
            // Without a base package name no directory is set, so isValid stays false.
            if (!TextUtils.isEmpty(fileName)) {
                tileDirectory = new File(context.getExternalFilesDir("tiles"), fileName);
            }
        }

        @Override
        public String getDownloadUrl() {
            return null;
        }

        @Override
        public boolean isValid() {
            // Valid only when a target directory is known and nothing exists there yet.
            return tileDirectory != null && !tileDirectory.exists();
        }

        @Override
        public String getFileName() {
            return mapMode.getOfflineSupport() != null ? mapMode.getOfflineSupport().getBasePackage() : "";
        }

        @Override
        public String getTargetFileName() {
            return null;
        }
    }
}
