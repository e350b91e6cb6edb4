/*
 * Creates the map component for the configured map style. A process-wide instance reads MAP_STYLE
 * once from MainConfig and caches it. createMapComponent maps that style to a component class
 * name, and createComponent instantiates it by reflection and configures it.
 */
package de.talnolor.maps;

import android.annotation.SuppressLint;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public class MapComponentFactory {

    public static MapComponentFactory instance;

    public MapStyle mapStyle;

    /**
     * An unknown MAP_STYLE falls back to GOOGLE. Locale.ROOT keeps case mapping independent of
     * the device locale, so "osm" becomes OSM.
     */
    @SuppressLint("DefaultLocale")
    public MapComponentFactory() {
        try {
            mapStyle = MapStyle.fromKey(MainConfig.getInstance()
                    .getStringOrDefault("MAP_STYLE", "GOOGLE").toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            // an unknown MAP_STYLE falls back to the default map style below
        }
        if (mapStyle == null) mapStyle = MapStyle.GOOGLE;
    }

    /**
     * Lazily creates the shared instance on first call, so the style is read only once per
     * process.
     */
    public static MapComponentFactory getInstance() {
        if (instance == null) {
            instance = new MapComponentFactory();
        }
        return instance;
    }

    /**
     * Needs a no-argument constructor on the named class. Any reflection failure is wrapped in a
     * RuntimeException, so a missing component class fails here at creation time.
     */
    public final MapComponent createComponent(String className, MapConfiguration configuration) {
        try {
            Class<?> mapComponentClass = Class.forName(className);
            Constructor<?> constructor = mapComponentClass.getDeclaredConstructor();
            MapComponent component = (MapComponent) constructor.newInstance();
            component.configure(configuration);
            return component;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException |
                NoSuchMethodException | InvocationTargetException e) {
            throw new RuntimeException("Could not create MapComponent!", e);
        }
    }

    public MapComponent createMapComponent(MapConfiguration configuration) {
        // OSM and MAPBOX get their own classes; GOOGLE and any other value use the Google
        // component.
        switch (getMapStyle()) {
            case OSM:
                return createComponent("de.talnolor.haconmap.component.HaconMapComponent",
                        configuration);
            case MAPBOX:
                return createComponent("de.talnolor.mapboxmap.component.MapboxMapComponent",
                        configuration);
            case GOOGLE:
            default:
                return createComponent("de.talnolor.googlemap.component.GoogleMapComponent",
                        configuration);
        }
    }

    public MapStyle getMapStyle() {
        return mapStyle;
    }
}
