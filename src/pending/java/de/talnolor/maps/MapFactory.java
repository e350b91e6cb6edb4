/*
 * Lazily created singleton that reads the default map style from config once, when it is
 * constructed. createMapView builds a Google or Hacon map component for either the default style
 * or a given one.
 */
package de.talnolor.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import de.talnolor.app.TalnolorConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.google.GoogleMapComponent;
import de.talnolor.maps.component.hacon.HaconMapComponent;
import de.talnolor.maps.data.MapConfiguration;

import java.util.Locale;

public class MapFactory {

    private static MapFactory instance;
    private MapStyle defaultStyle;

    public static MapFactory getInstance() {
        if (MapFactory.instance == null) {
            MapFactory.instance = new MapFactory();
        }
        return MapFactory.instance;
    }

    @SuppressLint("DefaultLocale")
    private MapFactory() {
        try {
            // Upper-casing with Locale.ROOT makes "osm" match OSM on any device locale. Any
            // exception here is logged and falls back to GOOGLE.
            defaultStyle = MapStyle.fromValue(TalnolorConfig.getInstance().getString("MAP_STYLE", "GOOGLE")
                    .toUpperCase(Locale.ROOT));
        } catch (Exception ex) {
            Log.w("MAPS", "Error in MapStyle: " + ex.getMessage());
            defaultStyle = MapStyle.GOOGLE;
        }
    }

    public MapComponent createMapView(Context context, MapConfiguration config) {
        return createMapView(context, config, defaultStyle);
    }

    public MapComponent createMapView(Context context, MapConfiguration config, MapStyle style) {
        switch (style) {
            case GOOGLE:
                return new GoogleMapComponent(context, config);
            case OSM:
                return new HaconMapComponent(context, config);
            // Any style other than OSM also gets the Google component.
            default:
                return new GoogleMapComponent(context, config);
        }
    }
}
