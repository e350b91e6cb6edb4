/*
 * Provides map tiles for one BaseHaitiLayer by filling its URL template with the tile coordinates,
 * a scale, a host from a comma-separated list and a layer id built from the selected elements. No
 * tile URL is produced until setElements has supplied a non-empty id and setEnabled(true) has been
 * called. Changing the element set posts refreshTileProvider on the main thread. The retina flag
 * is fixed in the constructor and chooses the retina template, a scale value of 2 and 512-pixel
 * tiles. Instances hash and compare by the layer id alone.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.listener.OfflineUrlCallback;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.net.UrlFactory;

import java.net.URL;
import java.util.Set;

public class MobilityMapHaitiLayer implements TileUrlProvider {
    BasicMapScreen mapScreen;

    private BaseHaitiLayer layer;
    private Context context;
    /**
     * This is the default draw order; setZIndex replaces it.
     */
    private int zIndex = 1000;
    private boolean enabled;
    private String[] hosts;
    /**
     * Position in hosts for the next tile that uses a host; it cycles through the array.
     */
    private int hostIndex = 0;
    private boolean retina;
    /**
     * Holds the elements joined with "+", as set by setElements; while it is null or empty, every
     * tile request returns null.
     */
    String layerId;
    private OfflineUrlCallback offlineUrlCallback;

    public MobilityMapHaitiLayer(@NonNull Context context, @NonNull BaseHaitiLayer layer, @NonNull BasicMapScreen mapScreen) {
        this.layer = layer;
        this.mapScreen = mapScreen;
        this.context = context;
        // Retina needs a density of at least 2 and either a $(scale) placeholder in the normal URL
        // or a separate retina URL. For example, density 2 with only a retina URL gives true, and
        // density 1 always gives false.
        this.retina = context.getResources().getDisplayMetrics().density >= 2 && ((layer.getUrl() != null && layer.getUrl().contains("$(scale)")) || layer.getRetinaUrl() != null);

        // Without hosts the array stays null, and getTileUrl then leaves any $(host) placeholder
        // in place.
        if (!TextUtils.isEmpty(layer.getHosts())) {
            hosts = layer.getHosts().split(",");
        }
    }

    public MobilityMapHaitiLayer(@NonNull Context context, @NonNull BaseHaitiLayer layer, @NonNull BasicMapScreen mapScreen, OfflineUrlCallback offlineUrlCallback) {
        // Delegates all setup and then adds the callback that getOfflineUrl consults.
        this(context, layer, mapScreen);
        this.offlineUrlCallback = offlineUrlCallback;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // The layer's configured zoom limits are enforced here, while getMinZoomlevel and
        // getMaxZoomlevel report no bounds. A null limit leaves that side open.
        if (layer.getMaxZoomlevel() != null && zoom > layer.getMaxZoomlevel()) {
            return null;
        }

        if (layer.getMinZoomlevel() != null && zoom < layer.getMinZoomlevel()) {
            return null;
        }

        if (TextUtils.isEmpty(layerId) || !enabled) {
            return null;
        }

        // The retina template is used only when retina is set and a retina URL exists. Otherwise
        // the normal URL is used, where $(scale) still becomes 2 on retina.
        String urlTemplate = retina && layer.getRetinaUrl() != null ? layer.getRetinaUrl() : layer.getUrl();

        try {
            urlTemplate = urlTemplate.replace("$(x)", x + "")
                    .replace("$(y)", y + "")
                    .replace("$(z)", zoom + "")
                    .replace("$(layer)", layerId)
                    .replace("$(scale)", retina ? "2" : "1");

            // The host is inserted after localUrl has processed the template.
            urlTemplate = UrlFactory.localUrl(context, urlTemplate);

            if (hosts != null) {
                urlTemplate = urlTemplate.replace("$(host)", hosts[hostIndex]);

                // With hosts a, b and c, successive tiles get a, b, c, a, and so on.
                hostIndex = (hostIndex + 1) % hosts.length;
            }

            return new URL(urlTemplate);
        } catch (Exception e) {
            Log.d("MobilityMapHaitiLayer", "invalid URL", e);
            return null;
        }
    }

    @Override
    public String getTileBaseUrl() {
        // Returns the template before substitution, picked by the same rule as getTileUrl.
        return retina && layer.getRetinaUrl() != null ? layer.getRetinaUrl() : layer.getUrl();
    }

    @Override
    public int getTileWidth() {
        return retina ? 512 : 256;
    }

    @Override
    public int getTileHeight() {
        return retina ? 512 : 256;
    }

    public void setElements(Set<String> elements) {
        // Builds the id by joining the elements with "+" in the set's iteration order, so {bus,
        // tram} may give "bus+tram". An empty set gives "", which blocks all tiles.
        StringBuilder elementList = new StringBuilder();
        String separator = "";
        for (String element : elements) {
            elementList.append(separator);
            elementList.append(element);
            separator = "+";
        }
        // A refresh happens only when the joined id changes. It is posted to the main looper, so
        // it runs on the main thread whatever thread calls setElements.
        if (!elementList.toString().equals(layerId)) {
            layerId = elementList.toString();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mapScreen.refreshTileProvider(MobilityMapHaitiLayer.this);
                }
            });
        }
    }

    @NonNull
    @Override
    public String getID() {
        return layer.getId();
    }

    @Override
    public float getZIndex() {
        return this.zIndex;
    }

    @Override
    public float getAlpha() {
        return layer.getAlphaValue();
    }

    @Override
    public String getOfflineUrl() {
        return offlineUrlCallback != null ? offlineUrlCallback.getOfflineUrl() : null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public void provideAdditionalContent(RelativeLayout stencil) {
    }

    @Override
    public void removeAdditionalContent(RelativeLayout stencil) {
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
    public boolean isOnlyOnline() {
        return layer.getOnlyOnline();
    }

    @Override
    public int hashCode() {
        // Hash and equality use only the layer id, so two instances for the same layer count as
        // one provider, for example in sets.
        return layer.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MobilityMapHaitiLayer) {
            return layer.getId().equals(((MobilityMapHaitiLayer) obj).layer.getId());
        }
        // For any object that is not a MobilityMapHaitiLayer this falls back to Object's identity
        // check, which is false.
        return super.equals(obj);
    }
}
