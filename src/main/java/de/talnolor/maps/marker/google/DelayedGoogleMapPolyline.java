/*
 * Keeps a map line's drawing state (points, colors, widths, z-indexes, visibility and dash style)
 * so that it can be set before any Google Maps polyline exists, then draws it when buildMarker
 * gets a map. Until that call, and again after markInvalid, each getter returns the cached field.
 * While a polyline is live, the getters read it back from the map object and each setter writes
 * both the cache and the live polyline. An optional second polyline with the same points forms the
 * outline, and removal goes through the owning map component by way of the source line.
 */
package de.talnolor.maps.marker.google;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.component.MapComponent;

import java.util.LinkedList;
import java.util.List;

public class DelayedGoogleMapPolyline extends GoogleMapPolyline {

    private final MapLine line;
    private final MapComponent component;

    /**
     * Derived once in the constructor from the initial points, so a later setPoints leaves the id
     * unchanged.
     */
    private String id;
    /**
     * The fields below are the cached state that buildMarker applies, and that getters fall back
     * to whenever the matching polyline is null.
     */
    private float zIndex = 0;
    private float outlineZIndex = 0;
    private boolean visible = false;
    private List<GeoPoint> points;
    private int color, outlineColor;

    private float width, outlineWidth;
    private boolean outlineEnabled = false;
    private Style style = Style.SOLID;

    /**
     * Null until buildMarker runs and again after markInvalid; this null check decides whether
     * getters read from the cache or from the map.
     */
    private Polyline polyline;
    private Polyline outlinePolyline; //for the outline

    public DelayedGoogleMapPolyline(@NonNull MapLine line, @NonNull MapComponent component) {
        this(line, null, null, component);
    }

    public DelayedGoogleMapPolyline(@NonNull MapLine line, Polyline p, Polyline outlineP, @NonNull MapComponent component) {
        this.line = line;
        this.component = component;

        this.polyline = p;
        this.outlinePolyline = outlineP;
        // The outline flag is true only when an existing outline polyline is passed in, so the
        // short constructor starts with no outline.
        this.outlineEnabled = outlinePolyline != null;
        // Points and both colors always come from the line, even when live polylines are passed;
        // width, z-index, visibility and style are copied from them only when present.
        this.points = line.getLineAsList();
        this.color = line.getColorFg();
        this.outlineColor = line.getColorBg();

        if (p != null) {
            this.width = p.getWidth();
            this.zIndex = p.getZIndex();
            this.visible = p.isVisible();
            // The style is recovered from the pattern shape, so a live polyline with a two-item
            // Dash and Gap pattern starts as DASHED.
            this.style = getStyleForPattern(p.getPattern());
        }
        if (outlineP != null) {
            this.outlineWidth = outlineP.getWidth();
            this.outlineZIndex = outlineP.getZIndex();
        }

        // Uses the list hash, which depends on the elements, so two lines with equal point lists
        // get the same id string.
        this.id = points.hashCode() + "";
    }

    @Override
    public Polyline getPolyline() {
        return polyline;
    }

    @Override
    public Polyline getOutline() {
        return outlinePolyline;
    }

    @Override
    public void markInvalid() {
        // Takes both polylines off the map and drops them; cached values remain, so buildMarker
        // can draw them again later.
        if (polyline != null)
            polyline.remove();
        if (outlinePolyline != null)
            outlinePolyline.remove();

        polyline = outlinePolyline = null;
    }

    @Override
    public int getColor() {
        // Like the other getters, this prefers the live polyline's value and uses the cache only
        // while none exists.
        return polyline == null ? color : polyline.getColor();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOutlineColor() {
        return outlinePolyline == null ? outlineColor : outlinePolyline.getColor();
    }

    @Override
    public float getOutlineWidth() {
        return outlinePolyline == null ? outlineWidth : outlinePolyline.getWidth();
    }

    @Override
    public float getOutlineZIndex() {
        return outlinePolyline == null ? outlineZIndex : outlinePolyline.getZIndex();
    }

    @Override
    public List<GeoPoint> getPoints() {
        return points;
    }

    private List<com.google.android.gms.maps.model.LatLng> toLatLngs() {
        // A new list is built on each call, so the main and outline polylines never share one list
        // instance.
        List<com.google.android.gms.maps.model.LatLng> latLngs = new LinkedList<>();

        // Null points give an empty list rather than a failure.
        if (getPoints() == null)
            return latLngs;

        for (GeoPoint p : getPoints())
            latLngs.add(new com.google.android.gms.maps.model.LatLng(p.getLatitude(), p.getLongitude()));

        return latLngs;
    }

    @Override
    public float getWidth() {
        return polyline == null ? width : polyline.getWidth();
    }

    @Override
    public float getZIndex() {
        return polyline == null ? zIndex : polyline.getZIndex();
    }

    @Override
    public boolean hasOutline() {
        return outlineEnabled;
    }

    @Override
    public boolean isVisible() {
        return polyline == null ? visible : polyline.isVisible();
    }

    @Override
    public Style getStyle() {
        // The live style is read back through the pattern mapping, so any pattern other than
        // two-item Dot/Gap or Dash/Gap reads as SOLID.
        return polyline == null ? style : getStyleForPattern(polyline.getPattern());
    }

    @Override
    public void remove() {
        // Delegates to the component with the source line rather than removing the polylines here.
        component.removeShape(line);
    }

    @Override
    public void setColor(int color) {
        this.color = color;

        if (polyline != null)
            polyline.setColor(color);
    }

    @Override
    public void setOutline(boolean outline) {
        // Only the flag changes; no outline is created or removed until the next buildMarker or
        // markInvalid.
        this.outlineEnabled = outline;
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;

        if (outlinePolyline != null)
            outlinePolyline.setColor(outlineColor);
    }

    @Override
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;

        if (outlinePolyline != null)
            outlinePolyline.setWidth(outlineWidth);
    }

    @Override
    public void setOutlineZIndex(float outlineZIndex) {
        this.outlineZIndex = outlineZIndex;

        if (outlinePolyline != null)
            outlinePolyline.setZIndex(outlineZIndex);
    }

    @Override
    public void setPoints(List<GeoPoint> points) {
        this.points = points;

        if (polyline != null)
            polyline.setPoints(toLatLngs());
        if (outlinePolyline != null)
            outlinePolyline.setPoints(toLatLngs());
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;

        if (polyline != null)
            polyline.setVisible(visible);
        if (outlinePolyline != null)
            outlinePolyline.setVisible(visible);
    }

    @Override
    public void setWidth(float w) {
        width = w;

        if (polyline != null)
            polyline.setWidth(w);
    }

    @Override
    public void setZIndex(float z) {
        zIndex = z;

        if (polyline != null)
            polyline.setZIndex(zIndex);
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;

        if (polyline != null)
            polyline.setPattern(getPatternForStyle(style));
    }

    public void buildMarker(@NonNull GoogleMap map) {

        // The getters run while the field is still null, so the new polyline takes its values from
        // the cache; an existing polyline is left as is.
        if (polyline == null) {
            polyline = map.addPolyline(new PolylineOptions()
                    .color(getColor())
                    .addAll(toLatLngs())
                    .width(getWidth())
                    .zIndex(getZIndex())
                    .visible(isVisible())
                    .pattern(getPatternForStyle(getStyle())));
        }

        // Built only when enabled and missing; it takes the main line's visibility and is given no
        // pattern.
        if (outlinePolyline == null && outlineEnabled) {
            outlinePolyline = map.addPolyline(new PolylineOptions()
                    .color(getOutlineColor())
                    .addAll(toLatLngs())
                    .width(getOutlineWidth())
                    .zIndex(getOutlineZIndex())
                    .visible(isVisible()));
        }
    }
}
