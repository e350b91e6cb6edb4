/*
 * Computes a reachability layer for a chosen location and serves its tiles to the map through the
 * inner TileUrlProvider. setLocation fills the configured calculation URL template and passes it,
 * with this layer, to the screen's notification message. The package-visible fields layer,
 * ldParam, points and closed are shared state that getTileUrl reads on every request. When the
 * provider adds its extra content, the legend is shown and legendPending is set. closeReachability
 * then clears the layer, the tile provider and the legend.
 */
package de.talnolor.maps.layer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MyCalendar;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.manager.FlyoutManager;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.net.UrlFactory;
import de.talnolor.utils.TalnolorHtmlParser;
import de.talnolor.utils.TalnolorTag;
import de.talnolor.utils.TalnolorTagHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the reachability layer on the map.
 */
public class ReachabilityProviderLayer {

    /**
     * Both formats use the device's default locale; date gives two-digit day, month and year, time
     * gives 24-hour hours and minutes.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Labels and colors have five entries each and are paired by index in addLegend.
     */
    private static final String[] durationRanges = new String[]{"0-4", "4-8", "8-12", "12-16", "16-20"};
    private static final int[] legendColors = new int[]{
            Color.GREEN, Color.CYAN,
            Color.YELLOW,
            Color.parseColor("#ff9900"), Color.parseColor("#ff2200")};

    /**
     * Replaced by resetTileProvider and set to null by closeReachability, so it may be null.
     */
    ReachabilityTileProvider tileProvider;

    BasicMapScreen mapScreen;
    private MapConfiguration configuration;
    /**
     * Fixed in the constructor; it picks the retina tile URL and doubles the tile size from 256 to
     * 512.
     */
    private boolean retina;
    Context context;
    
    private Location location;
    private LinearLayout legendView;

    // Промежуточные параметры к сервису
    String layer;
    /**
     * When non-null it is appended unencoded as "&ld=" to every tile URL.
     */
    String ldParam;
    /**
     * Holds exactly two corners after a successful parseBounds, or null; isInvalidBounds checks
     * both cases.
     */
    GeoPoint[] points;
    /**
     * getTileUrl returns null while this is true; setLocation resets it to false.
     */
    boolean closed = false;
    /**
     * Set whenever the legend is provided; the next closeReachability call only clears it.
     */
    private boolean legendPending;
    
    /**
     * The configuration is read once here and is not re-read later, so retina and hasReachability
     * use this snapshot.
     */
    public ReachabilityProviderLayer(@NonNull Context context, @NonNull BasicMapScreen mapScreen) {
        this.context = context;
        this.mapScreen = mapScreen;
        this.configuration = mapScreen.getCurrentConfiguration();

        if (hasReachability()) {
            // Needs a density of at least 2 and either a tile URL with the "$(scale)" placeholder
            // or a retina URL; at density 1.5 it is false whatever the URLs.
            this.retina = context.getResources().getDisplayMetrics().density >= 2 // DPI
                            && (configuration.getReachability().getUrl() != null && configuration.getReachability().getUrl().contains("$(scale)") // has scalable URL
                            || configuration.getReachability().getRetinaUrl() != null); // or has retina URL

        }
    }


    private boolean hasReachability() {
        return configuration != null && configuration.getReachability() != null;
    }

    /**
     * Set the new location and request the reachability calculation.
     * @param location the new location
     */
    public void setLocation(Location location) {
        // An early return leaves all earlier state as it was, including closed and the previous
        // location.
        if (location == null || location.getGeoPoint() == null || !hasReachability() || TextUtils.isEmpty(configuration.getReachability().getCalculationUrl())) {
            return;
        }
        
        // Cleared so that a layer closed earlier can serve tiles again once a new result arrives.
        closed = false;

        // Location
        this.location = location;

        // set URL with computation param
        Integer maxDur = configuration.getReachability().getMaxDuration();

        // String.replace is literal, so a placeholder missing from the template is skipped and an
        // unknown one stays in the URL. Longitude and latitude go in as E6 integers.
        String url = configuration.getReachability().getCalculationUrl()
                .replace("$(maxdur)", maxDur + "")
                .replace("$(longitude)", location.getGeoPoint().getLongitudeE6() + "")
                .replace("$(latitude)", location.getGeoPoint().getLatitudeE6() + "")
                .replace("$(time)", timeFormat.format(new MyCalendar().getTime()))
                .replace("$(date)", dateFormat.format(new MyCalendar().getTime()));

        // The URL is not requested here; it is handed on with this layer in the holder given to
        // the notification message.
        ReachabilityTileProviderHolder tileProviderHolder = new ReachabilityTileProviderHolder(this, url);

        mapScreen.showMessage(R.string.haf_map_notification_reachability, tileProviderHolder);
    }

    /**
     * Checks whether the bounds are missing or span the whole world.
     *
     * @return true if the bounds are missing, incomplete or cover the whole world
     */
    final boolean isInvalidBounds() {
    	// && binds tighter than ||, so a box counts as the whole world only when the latitude span
    	// is 180000000 and the longitude span 360000000 together; corners at -90/-180 and 90/180
    	// give exactly these spans.
    	return points==null || points.length!=2 || points[0]==null || points[1]==null || Math.abs(points[0].getLatitudeE6()-points[1].getLatitudeE6())==180000000 && Math.abs(points[0].getLongitudeE6()-points[1].getLongitudeE6())==360000000;
    }

    final void refreshOnMainThread() {
        // Posts to the main looper, so it may be called from any thread; the refresh runs later,
        // not before this returns.
        new Handler(Looper.getMainLooper()).post(new RefreshOnMainThreadRunnable(this));
    }
    
    /**
     * parse a JSON box of four doubles into the bounds points
     */
    final void parseBounds(JSONObject json, String name) {
        // Cleared first, so a missing key, a wrong length or a JSONException all leave null, which
        // isInvalidBounds reports as invalid.
        points = null;
        
        try {
            final JSONArray array = json.getJSONArray(name);
            // Only a four-element array is used: the first point takes elements 2 and 0, the
            // second 3 and 1, so [1,2,3,4] gives points (3,1) and (4,2).
            if(array!=null && array.length()==4)
                points = new GeoPoint[]{new GeoPoint(array.getDouble(2),array.getDouble(0)), new GeoPoint(array.getDouble(3),array.getDouble(1))};
        } catch(JSONException e) {}
    }


    /**
     * Reset the tileProvider. Create a new object and delete the old one
     */
    final void resetTileProvider() {
        ReachabilityTileProvider oldTileProvider = tileProvider;
        // The field points to the fresh provider at once, while the old instance goes to a
        // main-thread task; the new one starts disabled until setEnabled(true).
        tileProvider = new ReachabilityTileProvider();
        new Handler(Looper.getMainLooper()).post(new ResetTileProviderRunnable(this, oldTileProvider));
    }
    
    /**
     * add the legend to the custom layout
     *
     * @param customLayout the MapViews custom layout
     */
    private synchronized void addLegend(RelativeLayout customLayout) {
        // Synchronized so that two calls cannot both see a null legendView and inflate it twice.
        if (hasReachability() && customLayout != null) {
            boolean firstTime = false;

            // Init the legendView if needed the first time
            if (legendView == null) {
                firstTime = true;
                // Inflated without attaching, so it is added to the layout only below, with
                // bottom-aligned full-width params.
                legendView = (LinearLayout) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_reachability_legend,
                        customLayout,
                        false);
            }

            // put da color in the text
            final TextView textView = (TextView) legendView.findViewById(R.id.text_map_reachability_legend_header);
            if( textView != null ) {
                final StringBuilder tags = new StringBuilder();
                // Starting at the last index makes the first step wrap to 0, so "0-4" gets green,
                // "4-8" cyan, "8-12" yellow, "12-16" orange and "16-20" red.
                int i = legendColors.length - 1;
                for (final String label : durationRanges) {
                    i = (i + 1) % legendColors.length;
                    tags.append(new TalnolorTag("SIGNET").addAttribute("BG_COLOR", Integer.toString(legendColors[i])).addAttribute("FG_COLOR", Integer.toString(R.color.haf_flyout_text)).addContent(label).toString());
                }

                // Relies on setLocation having stored a location, since location.getName() is
                // called on it.
                textView.setText(TalnolorHtmlParser.buildSpannedText(
                        context.getResources().getString(de.talnolor.android.R.string.haf_map_reachable, location.getName(), tags.toString()),
                        new TalnolorTagHandler(context)
                ));
                // The content description reuses the rendered plain text, so screen readers read
                // the labels without the tag markup.
                textView.setContentDescription(textView.getText().toString());
            }

            // set on close
            final View mobilityCloseButton = legendView.findViewById(R.id.button_map_flyout_mobilitymap_close);
            if (mobilityCloseButton != null) {
                // Set again on every call, which replaces any earlier listener on the same button.
                mobilityCloseButton.setOnClickListener(new CloseLegendClickListener(this));
            }

            // The view is added only once; adding a view that already has a parent throws
            // IllegalStateException.
            if (firstTime) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                customLayout.addView(legendView, params);
            }
        }
    }

    /**
     * Remove the reachability layer respective the legend
     * @return if the closing was successful
     */
    public boolean closeReachability() {
        // the first close after the legend was added is ignored
        if (legendPending) {
            legendPending = false;
            return false;
        } 
        
        // Set even without a reachability configuration, so getTileUrl returns null from here on.
        closed = true;
        
        if (hasReachability()) {
            // remove tileprovider 
            if (tileProvider != null) {
                mapScreen.removeTileProvider(tileProvider);
            }

            // remove the legend
            if (legendView != null) {
                final ViewGroup parent = (ViewGroup) legendView.getParent();
                if (parent != null) {
                    parent.removeView(legendView);
                }
            }
            // Cleared so that the next addLegend inflates and adds a fresh view.
            legendView = null;
            tileProvider = null;
            // With layer null, getTileUrl returns null until layer is set again.
            layer = null;
        }

        return true;
    }

    /**
     * Inner non-static class: it reads the outer layer, ldParam, closed and retina on each call.
     */
    class ReachabilityTileProvider implements TileUrlProvider {

        private boolean enabled;
        
        /**
         * Private, so instances come only from resetTileProvider.
         */
        private ReachabilityTileProvider() {}
        
        @Override
        public URL getTileUrl(int z, int x, int y) {
            if (layer == null || !hasReachability() || closed || !enabled) {
                return null;
            }

            // The retina URL is used only when retina is true and one is configured; otherwise the
            // plain URL is used.
            String urlString = (retina && configuration.getReachability().getRetinaUrl() != null) ? configuration.getReachability().getRetinaUrl() : configuration.getReachability().getUrl();


            // replace the placeholders with the layer id and the tile position(s)
            urlString = UrlFactory.localUrl(context, urlString)
                    .replace("$(layer)", layer)
                    .replace("$(x)", x + "")
                    .replace("$(y)", y + "")
                    .replace("$(z)", z + "");

            // append ld if available
            urlString = (ldParam != null) ? (urlString + "&ld=" + ldParam) : urlString;

            try {
                return new URL(urlString);
            } catch (MalformedURLException e) {
                // A malformed URL yields null, the same result as a disabled or closed provider.
                return null;
            }
        }

        @Override
        public int getTileWidth() {
            return retina ? 512 : 256;
        }

        @Override
        public int getTileHeight() {
            return retina ? 512 : 256;
        }

        @Override
        public void provideAdditionalContent(RelativeLayout customLayout) {
            // The legend is built or updated first; legendPending is then set before the flyout is
            // closed, so a closeReachability call that follows only clears the flag.
            addLegend(customLayout);
            
            legendPending = true;
            mapScreen.setFlyoutState(FlyoutManager.FlyoutState.CLOSED);
        }

        @Override
        public void removeAdditionalContent(RelativeLayout customLayout) {
        
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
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
        public String getTileBaseUrl() {
            // The tiles come from getTileUrl.
            return null;
        }

        @Override
        public float getAlpha() {
            return 1f;
        }

        @Override
        public float getZIndex() {
            // Fixed draw order of 29 among the screen's tile layers.
            return 29;
        }

        @Override
        public int getMaxZoomlevel() {
            // With MAX_VALUE and MIN_VALUE as limits, the layer is offered at every zoom level.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getMinZoomlevel() {
            return Integer.MIN_VALUE;
        }

        @NonNull
        @Override
        public String getID() {
            return "REACHABILITY";
        }
    }
}
