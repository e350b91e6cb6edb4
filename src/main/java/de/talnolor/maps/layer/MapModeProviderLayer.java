package de.talnolor.maps.layer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.listener.OfflineUrlCallback;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.net.UrlFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses a MapMode from the config and provides {@link TileUrlProvider}'s for displaying a tile layer on a
 * map.
 */
public class MapModeProviderLayer {

    /**
     * The TileUrlProvider implementation which handles url sources list and round robin distribution
     */
    class UrlListTileProvider implements TileUrlProvider {

        private boolean enabled;
        private List<String> urls;
        /**
         * Starts at -1 so that the first increment in getTileUrl selects index 0.
         */
        private int currentIndex = -1;
        private int tileSize;
        private int zIndex;

        /**
         * Creates a new provider
         *
         * @param zIndex the zIndex of this provider
         * @param tileSize the size of the tiles provided by this provider
         * @param hosts a list of hosts which will be inserted into the url given by the urlTemplate. It is possible to
         * pass null here to not perform any insertion.
         */
        UrlListTileProvider(int zIndex, int tileSize, String urlTemplate, String... hosts) {
            urls = new ArrayList<>();
            this.zIndex = zIndex;
            this.tileSize = tileSize;

            // Each host produces its own URL, so hosts "a,b" give two URLs. With null hosts the
            // template is kept unchanged as the only URL.
            if (hosts != null) {
                for (String host : hosts) {
                    urls.add(urlTemplate.replace("%(host)", host).replace("$(host)", host));
                }
            } else {
                urls.add(urlTemplate);
            }
        }

        /**
         * Called from getTileUrl. The view is therefore inflated on the main looper, and
         * noticeView stays null until the posted runnable has run.
         */
        private void showNoticeView() {

            // show notice only if we have some to show and we haven't shown it already
            if (mapMode.getNoticeKey() != null && noticeView == null) {

                // post the creation of the view on the UI thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (noticeView != null) {
                            return;
                        }
                        noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, null, false);
                        noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                        // The notice key is looked up as a string resource name in the app
                        // package. A result of 0 means no such resource, and noticeView is reset
                        // so a later call can try again.
                        int resId = context.getResources().getIdentifier(mapMode.getNoticeKey(), "string", context.getApplicationInfo().packageName);
                        if (resId != 0) {
                            noticeView.setText(resId);
                        } else {
                            noticeView = null;
                        }
                    }
                });
            }
        }

        @Override
        public URL getTileUrl(int zoom, int x, int y) {
            if (!enabled) {
                return null;
            }

            showNoticeView();

            // Round robin over the host URLs. With 3 URLs the indexes run 0, 1, 2, 0, ...
            currentIndex = (currentIndex + 1) % urls.size();
            String tileUrl = urls.get(currentIndex);

            // Only the %(..) and $(..) syntaxes are replaced here, not {..}. Scale becomes "2" on
            // high-density displays.
            tileUrl = tileUrl.replace("%(x)", x + "")
                    .replace("%(y)", y + "")
                    .replace("%(z)", zoom + "")
                    .replace("%(scale)", highDensity ? "2" : "1")
                    .replace("$(x)", x + "")
                    .replace("$(y)", y + "")
                    .replace("$(z)", zoom + "")
                    .replace("$(scale)", highDensity ? "2" : "1");
            try {
                return new URL(UrlFactory.localUrl(context, tileUrl));
            } catch (MalformedURLException e) {
                return null;
            }
        }

        @Override
        public String getTileBaseUrl() {
            // The URL of the host that served the last tile; the first host before any tile.
            return urls.get(Math.max(currentIndex, 0));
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
        public float getAlpha() {
            Integer alpha = mapMode.getAlpha();
            // The configured alpha is a percentage; an unset value gives full opacity.
            return alpha == null ? 1f : alpha / 100f;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout stencil) {

            // paint the notice on the TileStencil, when present
            // show only on first layer
            if (!TextUtils.isEmpty(mapMode.getNoticeKey()) && stencil != null && (noticeView == null || noticeView.getParent() == null) && zIndex == 0) {

                noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, stencil, false);
                noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                int resId = context.getResources().getIdentifier(mapMode.getNoticeKey(), "string", context.getApplicationInfo().packageName);
                if (resId != 0) {
                    noticeView.setText(resId);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Index 0 places the notice below the stencil's other children, anchored
                    // bottom right.
                    stencil.addView(noticeView, 0, params);
                } else {
                    noticeView = null;
                }
            }
        }

        @Override
        public void removeAdditionalContent(RelativeLayout stencil) {
            if (noticeView != null && stencil != null) {
                stencil.removeView(noticeView);
                // Clearing the reference lets a later provideAdditionalContent add the notice
                // again.
                noticeView = null;
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public String getOfflineUrl() {
            return offlineUrlCallback != null ? offlineUrlCallback.getOfflineUrl() : null;
        }

        @NonNull
        @Override
        public String getID() {
            return mapMode.getId();
        }

        @Override
        public int getMinZoomlevel() {
            // A missing offline configuration or bound means no lower limit. The maximum below
            // falls back to Integer.MAX_VALUE in the same way.
            return mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport()
                    .getMinZoomlevel() != null ? mapMode.getOfflineSupport().getMinZoomlevel() : Integer.MIN_VALUE;
        }

        @Override
        public int getMaxZoomlevel() {
            return mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport()
                    .getMaxZoomlevel() != null ? mapMode.getOfflineSupport().getMaxZoomlevel() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }
    }

    private Context context;
    BasicMapScreen mapScreen;
    private MapMode mapMode;
    private OfflineUrlCallback offlineUrlCallback;

    /**
     * All providers of this layer share noticeView and highDensity from the enclosing instance.
     */
    private List<UrlListTileProvider> tileProviders = new ArrayList<>();
    private boolean highDensity;
    private TextView noticeView;

    public MapModeProviderLayer(Context context, MapMode mapMode, BasicMapScreen mapScreen) {
        this(context, mapMode, mapScreen, null);
    }

    public MapModeProviderLayer(Context context, MapMode mapMode, BasicMapScreen mapScreen, OfflineUrlCallback offlineUrlCallback) {
        this.context = context;
        this.mapMode = mapMode;
        this.mapScreen = mapScreen;
        highDensity = context.getResources().getDisplayMetrics().density >= 2;
        this.offlineUrlCallback = offlineUrlCallback;

        loadTileProviders();
    }

    /**
     * Create the TileUrlProviders and replace the hosts in the url
     */
    private void loadTileProviders() {

        // The hosts are comma separated; without hosts they stay null.
        String[] hosts = null;
        if (!TextUtils.isEmpty(mapMode.getHosts())) {
            hosts = mapMode.getHosts().split(",");
        }

        // Retina URLs are used only on displays with density of at least 2, always with 512 tiles.
        // zIndex is i * 100 (0, 100, 200, ...) by position in the list.
        if (highDensity && mapMode.getRetinaUrls().size() > 0) {
            for (int i = 0, m = mapMode.getRetinaUrls().size(); i < m; i++) {
                tileProviders.add(new UrlListTileProvider(i * 100, 512, mapMode.getRetinaUrls().get(i), hosts));
            }
        }

        // Standard URLs are the fallback when the display is not high density or when there are no
        // retina URLs.
        if (!highDensity || tileProviders.isEmpty()) {
            for (int i = 0, m = mapMode.getUrls().size(); i < m; i++) {
                String uri = mapMode.getUrls().get(i);
                // A template with a scale placeholder is served at double size on high-density
                // displays, so 256 becomes 512.
                int size = 256;
                if (highDensity && (uri.contains("%(scale)") || uri.contains("$(scale)"))) {
                    size *= 2;
                }
                tileProviders.add(new UrlListTileProvider(i * 100, size, uri, hosts));
            }
        }
    }

    public String getID() {
        return mapMode.getId();
    }

    /**
     * Adds every provider to the screen. hide removes the same instances.
     */
    public void show() {
        for (UrlListTileProvider urlListProvider : tileProviders) {
            mapScreen.addTileProvider(urlListProvider);
        }
    }

    public void hide() {
        for (UrlListTileProvider urlListProvider : tileProviders) {
            mapScreen.removeTileProvider(urlListProvider);
        }
    }
}
