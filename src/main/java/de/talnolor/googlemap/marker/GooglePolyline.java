/*
 * Wraps a main Google Maps polyline and an optional outline polyline drawn from the same points,
 * using the same field-or-native pattern as the markers. Until addToMap creates the polylines,
 * setters only store values and getters return them. Afterwards, getters read the polylines and
 * setters write to both. The outline is created only when hasOutline is set, and the line style is
 * mapped to and from stroke patterns through ShapeStyleUtils.
 */
package de.talnolor.googlemap.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;

import java.util.LinkedList;
import java.util.List;

public class GooglePolyline extends ShapeStyleUtils {
    /**
     * Taken from the hash code of the point list given at construction; setPoints does not update
     * it.
     */
    public final String id;
    public Polyline outlinePolyline;
    /**
     * True at construction only when an outline polyline is passed in; it matters only in
     * addToMap, which creates the outline when none exists.
     */
    public boolean hasOutline;
    public List<GeoPoint> points;
    public int color;
    public int outlineColor;
    /**
     * Width and outline width stay 0 unless set or copied from passed polylines, and addToMap uses
     * whatever value they hold.
     */
    public float width;
    public float outlineWidth;
    public float zIndex = 0;
    public float outlineZIndex = 0;
    /**
     * Defaults to false, so a line built from a MapLine alone is added hidden until
     * setVisible(true) is called.
     */
    public boolean visible = false;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;
    public Polyline polyline;

    public GooglePolyline(MapLine mapLine) {
        this(mapLine, null, null);
    }

    /**
     * Colours come from mapLine even when polylines are passed, while width, z-index and
     * visibility are copied from them; getters read the live polylines anyway, so these copies
     * matter only after markInvalid.
     */
    public GooglePolyline(MapLine mapLine, Polyline polyline, Polyline outlinePolyline) {
        this.polyline = polyline;
        this.outlinePolyline = outlinePolyline;
        this.hasOutline = this.outlinePolyline != null;

        points = mapLine.getLineAsList();
        color = mapLine.getColorFg();
        outlineColor = mapLine.getColorBg();

        if (polyline != null) {
            width = polyline.getWidth();
            zIndex = polyline.getZIndex();
            visible = polyline.isVisible();
        }

        if (outlinePolyline != null) {
            outlineWidth = outlinePolyline.getWidth();
            outlineZIndex = outlinePolyline.getZIndex();
        }

        id = String.valueOf(points.hashCode());
    }

    public void addToMap(GoogleMap map) {
        // Each polyline is created only if it is missing, so a later call adds just the absent
        // one.
        if (polyline == null) {
            polyline = map.addPolyline(new PolylineOptions()
                            .color(getColor())
                            .addAll(toLatLngs())
                            .width(getWidth())
                            .zIndex(getZIndex())
                            .visible(isVisible())
                            .pattern(toPatternItems(getStyle()))
            );
        }

        if (outlinePolyline == null) {
            if (hasOutline) {
                // The outline gets no pattern, so it stays solid whatever the style, but it shares
                // the main line's visibility and points.
                outlinePolyline = map.addPolyline(new PolylineOptions()
                        .color(getOutlineColor())
                        .addAll(toLatLngs())
                        .width(getOutlineWidth())
                        .zIndex(getOutlineZIndex())
                        .visible(isVisible())
                );
            }
        }
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    /**
     * Builds a new list on every call; null points yield an empty list rather than a failure.
     */
    public final List<LatLng> toLatLngs() {
        List<LatLng> list = new LinkedList<>();

        if (getPoints() == null) {
            return list;
        }

        for (GeoPoint point : getPoints()) {
            list.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }

        return list;
    }
    public void setPoints(List<GeoPoint> points) {
        this.points = points;
        if (polyline != null) {
            // Each polyline gets its own freshly built list, keeping the outline's vertices in
            // step with the main line.
            polyline.setPoints(toLatLngs());
        }

        if (outlinePolyline != null) {
            outlinePolyline.setPoints(toLatLngs());
        }
    }

    @Override
    public int getColor() {
        if (polyline == null) {
            return color;
        }

        return polyline.getColor();
    }

    @Override
    public boolean getHasOutline() {
        return hasOutline;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOutlineColor() {
        if (outlinePolyline == null) {
            return outlineColor;
        }

        return outlinePolyline.getColor();

    }

    @Override
    public float getOutlineWidth() {
        if (outlinePolyline == null) {
            return outlineWidth;
        }

        return outlinePolyline.getWidth();
    }

    @Override
    public float getOutlineZIndex() {
        if (outlinePolyline == null) {
            return outlineZIndex;
        }

        return outlinePolyline.getZIndex();
    }

    @Override
    public ShapeStyle getStyle() {
        if (polyline == null) {
            return style;
        }

        // Converts the live pattern back, so any pattern other than the two recognised ones reads
        // as SOLID_STROKED.
        return toShapeStyle(polyline.getPattern());
    }

    @Override
    public float getWidth() {
        if (polyline == null) {
            return width;
        }

        return polyline.getWidth();
    }

    @Override
    public float getZIndex() {
        if (polyline == null) {
            return zIndex;
        }

        return polyline.getZIndex();
    }

    @Override
    public boolean isVisible() {
        if (polyline == null) {
            return visible;
        }

        return polyline.isVisible();
    }

    @Override
    public void markInvalid() {
        // Same effect as remove: both polylines leave the map and the references are nulled, while
        // the stored values remain for a later addToMap.
        if (polyline != null) {
            polyline.remove();
        }

        if (outlinePolyline != null) {
            outlinePolyline.remove();
        }
        polyline = null;
        outlinePolyline = null;
    }

    @Override
    public void remove() {
        if (polyline != null) {
            polyline.remove();
        }

        if (outlinePolyline != null) {
            outlinePolyline.remove();
        }
        polyline = null;
        outlinePolyline = null;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (polyline != null) {
            polyline.setColor(color);
        }
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // Only stored; an existing outline is neither removed nor created here, and addToMap never
        // removes one.
        this.hasOutline = hasOutline;
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;

        if (outlinePolyline != null) {
            outlinePolyline.setColor(outlineColor);
        }
    }

    @Override
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;

        if (outlinePolyline != null) {
            outlinePolyline.setWidth(outlineWidth);
        }
    }

    @Override
    public void setOutlineZIndex(float outlineZIndex) {
        this.outlineZIndex = outlineZIndex;
        if (outlinePolyline != null) {
            outlinePolyline.setZIndex(outlineZIndex);
        }
    }

    @Override
    public void setStyle(ShapeStyle style) {
        // Only the main line gets the pattern; the outline stays solid.
        this.style = style;
        if (polyline != null) {
            polyline.setPattern(toPatternItems(style));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility, like points, is applied to both polylines.
        this.visible = visible;
        if (polyline != null) {
            polyline.setVisible(visible);
        }

        if (outlinePolyline != null) {
            outlinePolyline.setVisible(visible);
        }
    }

    @Override
    public void setWidth(float width) {
        this.width = width;

        if (polyline != null) {
            polyline.setWidth(width);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }
}
