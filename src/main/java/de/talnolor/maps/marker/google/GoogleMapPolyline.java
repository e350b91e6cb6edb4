/*
 * Base for Google Maps polylines that gives access to the main and outline polylines plus an
 * invalidation hook. Its two static helpers convert between the shared Style values and Google
 * Maps pattern lists.
 */
package de.talnolor.maps.marker.google;

import de.talnolor.maps.marker.MapPolyline;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleMapPolyline implements MapPolyline {

    public abstract void markInvalid();

    public abstract com.google.android.gms.maps.model.Polyline getPolyline();

    public abstract com.google.android.gms.maps.model.Polyline getOutline();

    public static List<com.google.android.gms.maps.model.PatternItem> getPatternForStyle(Style style) {
        // A null style yields no pattern.
        if (style == null)
            return null;

        // Stays null for SOLID and any other style not matched below, which leaves the line drawn
        // without a pattern.
        List<com.google.android.gms.maps.model.PatternItem> pattern = null;
        switch (style) {
            case DASHED:
                pattern = new ArrayList<>();
                // DASHED uses equal dash and gap lengths of 20, while DOTTED pairs a dot with a
                // gap of 10.
                pattern.add(new com.google.android.gms.maps.model.Dash(20));
                pattern.add(new com.google.android.gms.maps.model.Gap(20));
                break;
            case DOTTED:
                pattern = new ArrayList<>();
                pattern.add(new com.google.android.gms.maps.model.Dot());
                pattern.add(new com.google.android.gms.maps.model.Gap(10));
                break;
        }

        return pattern;
    }

    public static Style getStyleForPattern(List<com.google.android.gms.maps.model.PatternItem> pattern) {

        // A null pattern, the usual value for a solid line, maps to SOLID.
        if (pattern == null)
            return MapPolyline.Style.SOLID;

        // Only the item types and count are checked, not their lengths, so a pattern of Dash(5)
        // and Gap(5) is still read as DASHED.
        if (pattern.size() == 2 && pattern.get(0) instanceof com.google.android.gms.maps.model.Dot
                && pattern.get(1) instanceof com.google.android.gms.maps.model.Gap)
            return Style.DOTTED;

        if (pattern.size() == 2 && pattern.get(0) instanceof com.google.android.gms.maps.model.Dash
                && pattern.get(1) instanceof com.google.android.gms.maps.model.Gap)
            return Style.DASHED;

        return MapPolyline.Style.SOLID;
    }

}
