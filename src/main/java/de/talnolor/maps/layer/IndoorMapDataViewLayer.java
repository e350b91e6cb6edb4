/*
 * Turns the one tile URL template taken from a DataView into a URL for each tile. The template may
 * use placeholders in three styles, %(x), $(x) and {x}, for x, y, zoom and scale. getTileUrl
 * replaces all of them and passes the result through UrlFactory.localUrl. Display density is read
 * once in the constructor and sets both the scale value and whether tiles are 512 or 256 pixels.
 * The other members return fixed values.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import androidx.annotation.NonNull;
import android.widget.RelativeLayout;

import de.talnolor.data.DataView;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.net.UrlFactory;

import java.net.MalformedURLException;
import java.net.URL;

public class IndoorMapDataViewLayer implements TileUrlProvider {
    private final String tileUrl;

    private final Context appContext;

    private boolean highDensity;

    private int tileSize;

    public IndoorMapDataViewLayer(@NonNull DataView dataView, @NonNull Context context) {
        // The application context is kept because it outlives any activity context that is passed
        // in.
        this.appContext = context.getApplicationContext();
        this.tileUrl = dataView.getTileUrl();
        this.highDensity = context.getResources().getDisplayMetrics().density >= 2;
        // Tiles are 512 pixels only when density is at least 2 and the template has a scale
        // placeholder in one of the three styles. For example, density 3 with
        // ".../{scale}/{z}/{x}/{y}.png" gives 512, while density 1.5, or a template without scale,
        // gives 256.
        this.tileSize = highDensity && tileUrl != null && (tileUrl.contains("%(scale)") || tileUrl.contains("$(scale)") || tileUrl.contains("{scale}")) ? 512 : 256;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A DataView without a tile URL produces no tiles.
        if (tileUrl == null) {
            return null;
        }

        // Each style is replaced on its own, so a template that mixes styles also resolves. For
        // example, x=3, y=5 and zoom=12 on a high-density display turn "{z}/{x}/{y}@{scale}x" into
        // "12/3/5@2x".
        String tileUrl = this.tileUrl.replace("%(x)", x + "")
                .replace("%(y)", y + "")
                .replace("%(z)", zoom + "")
                .replace("%(scale)", highDensity ? "2" : "1")
                .replace("$(x)", x + "")
                .replace("$(y)", y + "")
                .replace("$(z)", zoom + "")
                .replace("$(scale)", highDensity ? "2" : "1")
                .replace("{x}", x + "")
                .replace("{y}", y + "")
                .replace("{z}", zoom + "")
                .replace("{scale}", highDensity ? "2" : "1");
        try {
            return new URL(UrlFactory.localUrl(appContext, tileUrl));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public String getTileBaseUrl() {
        return tileUrl;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @NonNull
    @Override
    public String getID() {
        return null;
    }

    @Override
    public float getZIndex() {
        return 1000;
    }

    @Override
    public float getAlpha() {
        return 1f;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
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
        return Integer.MIN_VALUE;
    }

    @Override
    public boolean isOnlyOnline() {
        return true;
    }
}
