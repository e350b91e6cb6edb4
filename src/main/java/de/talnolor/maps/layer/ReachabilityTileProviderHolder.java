package de.talnolor.maps.layer;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.net.NetworkSessionFactory;
import de.talnolor.net.UrlBuilder;
import de.talnolor.utils.AppUtils;

/**
 * Runs the reachability calculation of a layer (a background task of the map's hints): the answer
 * names the tile style, an ld value and the bounds; with usable bounds the layer gets a new tile
 * provider, else the map says that reachability cannot be shown.
 */
class ReachabilityTileProviderHolder implements Runnable {

    private final ReachabilityProviderLayer layer;
    private final String url;

    ReachabilityTileProviderHolder(ReachabilityProviderLayer layer, String url) {
        this.layer = layer;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            byte[] result = NetworkSessionFactory.createNetworkSession(layer.context)
                    .downloadByteArray(UrlBuilder.resolveUrl(layer.context, url), null, TalnolorDataTypes.HttpMethod.GET);
            JSONObject response = new JSONObject(new String(result, StandardCharsets.UTF_8));
            layer.layer = response.optString("style", null);
            layer.ldParam = response.optString("ld", null);
            layer.parseBounds(response, "bbox");
            if (layer.isInvalidBounds()) {
                AppUtils.runOnUiThread(() -> layer.mapScreen.showMessage(de.talnolor.android.R.string.haf_map_reachability_not_available_error));
            } else {
                layer.resetTileProvider();
                layer.refreshOnMainThread();
            }
        } catch (Exception e) {
            // request failures are reported like unusable bounds
            AppUtils.runOnUiThread(() -> layer.mapScreen.showMessage(de.talnolor.android.R.string.haf_map_reachability_not_available_error));
        }
    }
}
