/*
 * Fetches a reachability result from a configured calculation URL and shows it as a tile overlay
 * on the map. requestReachability fills the URL placeholders on the UI thread and starts a worker
 * thread. loadReachability downloads JSON and stores style, ld and bbox in shared fields, then
 * either posts an error dialog or swaps in a new ReachabilityTileProvider on the UI thread. The
 * inner provider reads those outer fields each time it builds a tile URL, so later changes to
 * style or cancelled apply to the next tile. cancel removes the overlay and makes a pending apply
 * report failure.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.data.DateTimeValue;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.utils.UrlTemplates;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReachabilityLayer {

    public final Context context;
    public final MapViewModel viewModel;
    public final MapComponent mapComponent;
    public final MapConfiguration configuration;
    public String style;
    public String ldValue;
    public boolean retina;
    /**
     * Set by cancel and cleared by each accepted request; applyLayer and getTileUrl check it, so a
     * cancelled result is not added and the provider stops serving tiles.
     */
    public boolean cancelled = false;
    /**
     * Guards against overlapping requests; set at request start and cleared either on an early
     * rejection or in loadReachability's finally block.
     */
    public boolean calculating = false;
    public ReachabilityTileProvider tileLayer;
    /**
     * Held weakly, so a callback kept alive only by this layer may be collected and then silently
     * not notified.
     */
    public WeakReference<ReachabilityCallback> callback;
    /**
     * Two corner points parsed from the response's bbox array, or null when the key is absent or
     * the array does not hold four numbers.
     */
    public GeoPoint[] bbox;

    @UiThread
    public ReachabilityLayer(Context context, MapViewModel viewModel, MapComponent mapComponent) {
        this.context = context;
        this.viewModel = viewModel;
        this.mapComponent = mapComponent;
        configuration = viewModel.getMapConfigurationData().getValue();
        if (isConfigured()) {
            // Retina needs density 2.0 or more plus either a scale placeholder in the main URL or
            // a separate retina URL; e.g. density 3.0 with a retina URL gives true, while density
            // 1.5 always gives false.
            float density = context.getResources().getDisplayMetrics().density;
            //decide if we use a simple scalable tile or a retina tile
            retina = density >= 2.0F && ((configuration.getReachability().getUrl() != null && UrlTemplates.containsScalePlaceholder(configuration.getReachability().getUrl())) || configuration.getReachability().getRetinaUrl() != null);
        }
    }

    public final boolean isConfigured() {
        return configuration != null && configuration.getReachability() != null;
    }

    /**
     * Missing, malformed or full-globe bounds all count as world bounds: a span of exactly
     * 180000000 latitudeE6 and 360000000 longitudeE6 units (180 by 360 degrees in E6 form)
     * qualifies, and loadReachability turns any of these cases into an error.
     */
    public final boolean isWorldBounds() {
        return (bbox == null || bbox.length != 2 || bbox[0] == null
                || bbox[1] == null
                || (Math.abs(bbox[0].getLatitudeE6() - bbox[1].getLatitudeE6()) == 180000000
                && Math.abs(bbox[0].getLongitudeE6() - bbox[1].getLongitudeE6()) == 360000000));
    }

    /**
     * request the reachability from the server
     */
    @UiThread
    public void requestReachability(@Nullable Location origin, @NonNull ReachabilityCallback callback) {
        // A second call while a request runs is ignored, and its callback is never invoked.
        if (calculating) {
            return;
        }
        calculating = true;
        // Rejected requests report false synchronously, before the callback is stored.
        if (origin == null || !isConfigured() || TextUtils.isEmpty(configuration.getReachability().getCalculationUrl())) {
            calculating = false;
            callback.onResult(false);
            return;
        }

        this.callback = new WeakReference<>(callback);

        cancelled = false;
        Integer maxDuration = configuration.getReachability().getMaxDuration();
        // The $(maxdur) token is replaced literally; the other tokens go through UrlTemplates with
        // the origin's E6 coordinates, the time formatted as HH:mm and the date as dd.MM.yy.
        String resolved = configuration.getReachability().getCalculationUrl().replace("$(maxdur)", maxDuration + "");
        resolved = UrlTemplates.replaceIntPlaceholder(resolved, "longitude", origin.requireGeoPoint().getLongitudeE6());
        resolved = UrlTemplates.replaceIntPlaceholder(resolved, "latitude", origin.requireGeoPoint().getLatitudeE6());
        resolved = UrlTemplates.replacePlaceholder(resolved, "time", new DateTimeValue().format2("HH:mm"));
        final String requestUrl = UrlTemplates.replacePlaceholder(resolved, "date", new DateTimeValue().format2("dd.MM.yy"));
        Runnable task = () -> loadReachability(requestUrl);
        //start network request
        new Thread(task).start();
    }

    /**
     * notify the callback (if still reachable)
     *
     * @param success true if the request was successful, false otherwise
     */
    public final void notifyCallback(boolean success) {
        if (callback != null) {
            ReachabilityCallback reachabilityCallback = callback.get();
            if (reachabilityCallback != null) {
                reachabilityCallback.onResult(success);
            }
        }
    }

    /**
     * load the reachability data from the server
     */
    @WorkerThread
    private void loadReachability(String requestUrl) {
        // The loading flag is raised here and lowered in the finally block whatever the outcome.
        viewModel.setLoadingState(true);
        try {
            String url = de.talnolor.net.UrlBuilder.resolveUrl(context, requestUrl);
            byte[] result = de.talnolor.net.NetworkSessionFactory.createNetworkSession(context)
                    .downloadByteArray(url, null, TalnolorDataTypes.HttpMethod.GET);
            JSONObject response = new JSONObject(new String(result, StandardCharsets.UTF_8));
            // With a null fallback, style stays null when the key is absent; the provider then
            // returns no base URL and so serves no tiles.
            style = response.optString("style", null);
            ldValue = response.optString("ld", null);
            parseBounds(response, "bbox");
            // A response without usable bounds is treated as a failure even when it carries a
            // style.
            if (isWorldBounds()) {
                postError();
            } else {
                updateLayer();
            }
        } catch (Exception e) {
            // request failures are reported as an error
            postError();
        } finally {
            // This runs before applyLayer executes on the UI thread, so a new request may start
            // while the previous layer is still being swapped.
            calculating = false;
            viewModel.setLoadingState(false);
        }
    }

    /**
     * parse the bounds from the given json object to this.bbox as an array with 2 GeoPoints
     *
     * @param data the json object
     * @param name the name of the bounds object in the json object
     */
    public final void parseBounds(JSONObject data, String name) {
        // Cleared first, so a failed parse cannot leave bounds from an earlier response.
        bbox = null;
        try {
            JSONArray array = data.getJSONArray(name);
            if (array.length() == 4) {
                // Elements 2 and 0 build the first point and elements 3 and 1 the second; any
                // other array length leaves bbox null.
                bbox = new GeoPoint[]{new GeoPoint(array.getDouble(2), array.getDouble(0)),
                        new GeoPoint(array.getDouble(3), array.getDouble(1))};
            }
        } catch (JSONException ignored) {
        }
    }

    public final void postError() {
        // showError builds a dialog, so it is posted to the main looper instead of running on the
        // worker thread.
        new Handler(Looper.getMainLooper()).post(this::showError);
    }

    @WorkerThread
    public final void updateLayer() {
        // The new provider is assigned on the worker thread, while removing the old one and adding
        // the new one both happen later in applyLayer on the UI thread.
        ReachabilityTileProvider oldTileLayer = tileLayer;
        tileLayer = new ReachabilityTileProvider();
        AppUtils.runOnUiThread(() -> applyLayer(oldTileLayer));
    }

    private void applyLayer(ReachabilityTileProvider oldTileLayer) {
        if (oldTileLayer != null) {
            mapComponent.removeLayer(oldTileLayer);
        }
        // A cancel that arrived after the download still removes the old layer, but nothing is
        // added and the callback receives false.
        if (!cancelled) {
            viewModel.triggerDisableCrosshair();
            mapComponent.addLayer(tileLayer);
            if (bbox != null) {
                // Zooms to the parsed bounds without a fixed zoom value.
                viewModel.zoomToBuilder(new ZoomPositionBuilder().setZoomValue(null).setBoundsValue(bbox));
            }
            notifyCallback(true);
        } else {
            notifyCallback(false);
        }
    }

    @UiThread
    private void showError() {
        // The callback learns of the failure before the dialog appears.
        notifyCallback(false);
        new AlertDialog.Builder(context)
                .setMessage(R.string.haf_map_reachability_not_available_error)
                .setPositiveButton(R.string.haf_ok, null)
                .show();
    }

    /**
     * mark the running request as cancelled and remove the reachability layer
     */
    public boolean cancel() {
        // cancelled is set even when the layer is not configured, and the method always returns
        // true.
        cancelled = true;
        if (isConfigured()) {
            if (tileLayer != null) {
                mapComponent.removeLayer(tileLayer);
            }
            tileLayer = null;
            style = null;
            viewModel.resetExpandingMap();
        }
        return true;
    }

    /**
     * wrapper for the de.talnolor.maps.layer.ReachabilityLayer.requestReachability() outcome
     */
    @FunctionalInterface
    public interface ReachabilityCallback {
        /**
         * @param success if the the request was successful or not
         */
        void onResult(boolean success);
    }

    public class ReachabilityTileProvider implements TileUrlProvider {

        /**
         * Starts false, so the provider serves no tiles until setEnabled(true) is called.
         */
        public boolean enabled;

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String getTileBaseUrl() {
            if (style != null && isConfigured()) {
                // With retina on and no scale placeholder in the main URL, the separate retina URL
                // is used; otherwise the main URL is used and scaled by applyScale. Style fills
                // the layer placeholder, and ld is appended as an ld parameter when present.
                String baseUrl = retina && !UrlTemplates.containsScalePlaceholder(configuration.getReachability().getUrl()) ? configuration.getReachability().getRetinaUrl() : configuration.getReachability().getUrl();
                String resolvedUrl = UrlTemplates.replacePlaceholder(de.talnolor.net.UrlBuilder.resolveUrl(context, baseUrl), "layer", style);
                resolvedUrl = UrlTemplates.applyScale(resolvedUrl, retina);
                if (ldValue != null) {
                    resolvedUrl += "&ld=" + ldValue;
                }
                return UrlTemplates.toTemplateUrl(resolvedUrl);
            }
            return null;
        }

        @Override
        public String getOfflineUrl() {
            return null;
        }

        @Override
        public float getZIndex() {
            return 29.0F;
        }

        @Override
        public int getMinZoomlevel() {
            // No zoom limits: the full int range is allowed at both ends.
            return Integer.MIN_VALUE;
        }

        @Override
        public int getMaxZoomlevel() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Nullable
        @Override
        public URL getTileUrl(int zoom, int x, int y) {
            // Checked for every tile, so cancel or setEnabled(false) stops tile URLs at once even
            // while the layer is still attached.
            if (cancelled || !enabled) {
                return null;
            }
            String baseUrl = getTileBaseUrl();
            if (baseUrl == null) {
                return null;
            }
            // Tile coordinates are substituted into the template, and a result that does not parse
            // as a URL yields null instead of an exception.
            String templateUrl = UrlTemplates.replaceTileCoordinates(baseUrl, x, y, zoom);
            try {
                return new URL(templateUrl);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public String getID() {
            return "REACHABILITY";
        }

        @Override
        public int getTileHeight() {
            // Retina tiles are twice the 256-pixel edge, which matches the density check in the
            // constructor.
            return retina ? 512 : 256;
        }

        @Override
        public int getTileWidth() {
            return retina ? 512 : 256;
        }

        @Override
        public float getAlpha() {
            return 1.00F;
        }
    }
}
