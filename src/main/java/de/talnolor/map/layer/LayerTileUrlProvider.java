/*
 * Builds tile URLs for one map overlay layer, which the map asks for tile by tile. The constructor
 * picks standard or high-density tiles and reads an optional comma-separated host list.
 * updateLayers sets the placeholder value and fires the cleared or updated callback. getTileUrl
 * then checks zoom bounds, the enabled flag and the layer name before filling in the template from
 * getTileBaseUrl. The provider serves nothing until setEnabled(true) has been called and a
 * non-empty layer set has been applied.
 */
package de.talnolor.map.layer;

import android.content.Context;
import android.text.TextUtils;

import androidx.arch.core.util.Function;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.net.UrlBuilder;

import java.net.URL;
import java.util.Set;

import kotlin.Unit;

public class LayerTileUrlProvider implements TileUrlProvider {

    public final BaseHaitiLayer layer;
    /**
     * Stays null until the first updateLayers call, so even an empty first set counts as a change.
     */
    public String layerName;
    public boolean enabled;
    public boolean useLargeTiles;
    public String[] hosts;
    /**
     * Cursor into hosts that getTileBaseUrl advances on every call.
     */
    public int hostIndex = 0;
    public float zIndex = 1000;

    public final Context context;
    public String tileServerUrl;

    public final Function<TileUrlProvider, Unit> onClearedCallback;
    public final Function<TileUrlProvider, Unit> onUpdatedCallback;

    /**
     * Creates new layer url provider
     *
     * @param onUpdateCallback called when layer was changed
     * @param onClearCallback  called when no layer is set anymore
     */
    public LayerTileUrlProvider(Context context, BaseHaitiLayer layer,
                                Function<TileUrlProvider, Unit> onClearCallback,
                                Function<TileUrlProvider, Unit> onUpdateCallback) {
        this.layer = layer;
        this.context = context;
        onClearedCallback = onClearCallback;
        onUpdatedCallback = onUpdateCallback;

        useLargeTiles = UrlTemplates.isHighDensity(context);
        tileServerUrl = UrlTemplates.getLayerUrl(layer, useLargeTiles);

        // The standard URL is loaded into tileServerUrl only when the high-density URL is empty.
        // In that case large tiles are kept only if the standard URL carries a scale placeholder.
        if (useLargeTiles && tileServerUrl.isEmpty() && !UrlTemplates.containsScalePlaceholder(
                tileServerUrl = UrlTemplates.getLayerUrl(layer, false))) {
            //high res tiles were wanted, but none are specified - fallback to standard
            useLargeTiles = false;
        }

        String hostString = layer.getHosts();
        // An empty or missing host string leaves hosts null, so no host placeholder is replaced.
        // "a,b" gives ["a","b"].
        if (hostString != null & !TextUtils.isEmpty(hostString)) {
            hosts = hostString.split(",");
        }
    }

    public void setLayers(Set<String> layers) {
        updateLayers(layers, false);
    }

    /**
     * Joins the set with "+" in iteration order, so {"rain","wind"} gives "rain+wind". Callbacks
     * fire only when that string differs from the current one or forceUpdate is true. An empty
     * result fires onClearedCallback and anything else fires onUpdatedCallback.
     */
    public void updateLayers(Set<String> layers, boolean forceUpdate) {
        StringBuilder newLayerString = new StringBuilder();
        String delimiter = "";
        for (String item : layers) {
            newLayerString.append(delimiter).append(item);
            delimiter = "+";
        }
        if (!newLayerString.toString().equals(layerName) || forceUpdate) {
            layerName = newLayerString.toString();
            if (TextUtils.isEmpty(layerName)) {
                onClearedCallback.apply(this);
            } else {
                onUpdatedCallback.apply(this);
            }
        }
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public float getAlpha() {
        return layer.getAlphaValue();
    }

    @Override
    public String getID() {
        return layer.getId();
    }

    @Override
    public int getMaxZoomlevel() {
        // The provider itself sets no zoom bounds; the layer's own bounds are checked per tile in
        // getTileUrl.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public String getTileBaseUrl() {
        // No layer name means there is nothing to substitute, so callers get null and serve no
        // tile.
        if (TextUtils.isEmpty(layerName)) {
            return null;
        } else {
            String resultUrl =
                    UrlTemplates.replacePlaceholder(UrlTemplates.applyScale(
                                    UrlBuilder.resolveUrl(context, tileServerUrl),
                                    useLargeTiles
                            ),
                            "layer", layerName
                    );
            // Round-robin over hosts: with three hosts, successive calls use hosts 0, 1, 2, 0.
            if (hosts != null) {
                resultUrl = UrlTemplates.replacePlaceholder(resultUrl, "host", hosts[hostIndex]);
                hostIndex = (hostIndex + 1) % hosts.length;
            }
            return UrlTemplates.toTemplateUrl(resultUrl);
        }
    }

    @Override
    public int getTileHeight() {
        // Matches the scale chosen in the constructor: 512 px for high-density tiles, 256 px
        // otherwise.
        return useLargeTiles ? 512 : 256;
    }

    @Override
    public URL getTileUrl(int z, int x, int y) {
        // A null bound on the layer leaves that side open. For example, with max 18, z=19 yields
        // null.
        if ((layer.getMaxZoomlevel() != null && z > layer.getMaxZoomlevel()) ||
                (
                        layer.getMinZoomlevel() != null && z < layer.getMinZoomlevel()) ||
                !enabled) {
            return null;
        }
        String urlString = getTileBaseUrl();
        if (urlString == null) {
            return null;
        }
        // Any failure while filling coordinates or parsing the URL yields null for that tile
        // instead of an exception.
        try {
            String templateUrl = UrlTemplates.replaceTileCoordinates(urlString, x, y, z);
            return new URL(templateUrl);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return useLargeTiles ? 512 : 256;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int hashCode() {
        // Equality and hash both rest on the layer id only, so two providers for the same layer
        // match in sets and maps.
        return layer.getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayerTileUrlProvider) {
            return layer.getId().equals(((LayerTileUrlProvider) obj).layer.getId());
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public boolean isOnlyOnline() {
        return layer.getOnlyOnline();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
