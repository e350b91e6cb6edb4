/*
 * Keeps a polyline's points and styling on its own and creates its RouteOverlay only when
 * buildMarker runs, unless one is passed in. Each setter stores the value and forwards it to the
 * overlay only if one exists, so values set earlier are applied when the overlay is built.
 * markInvalid finishes and drops the overlay, so a later buildMarker builds a fresh one from the
 * stored values. Initial points and colors come from the MapLine, and remove asks the MapComponent
 * to remove that line.
 */
package de.talnolor.maps.marker.hacon;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.api.overlays.Overlay;
import de.talnolor.maps.api.overlays.RouteOverlay;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapPolyline;
import de.talnolor.maps.view.MapView;

import java.util.List;

/**
 * A MapPolyline whose RouteOverlay is only created when the marker is built
 *
 */
public class DelayedHaconMapPolyline implements MapPolyline, HaconMapMarker {

    private final MapLine line;
    private final MapComponent component;

    /**
     * Null until buildMarker runs or after markInvalid, unless the constructor was given one.
     */
    private RouteOverlay overlay;
    private List<GeoPoint> points;
    private float width = 7, outlineWidth = 9;
    private float zIndex = 0;
    private int color, outlineColor;
    private boolean visible = true, outline = true;
    private MapPolyline.Style style;
    private String id;

    public DelayedHaconMapPolyline(@NonNull MapLine line, RouteOverlay overlay, @NonNull MapComponent component) {
        this.line = line;
        this.component = component;

        this.overlay = overlay;

        points = line.getLineAsList();
        color = line.getColorFg();
        outlineColor = line.getColorBg();
        // Computed once from the initial list's hashCode; setPoints does not change it, and lists
        // that are equal give the same id.
        id = points.hashCode() + "";
    }

    public DelayedHaconMapPolyline(@NonNull MapLine line, @NonNull MapComponent component) {
        this(line, null, component);
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    @Override
    public void markInvalid() {
        // Finishes the overlay before dropping it, so the next buildMarker creates a new one.
        if (overlay != null) {
            overlay.finish();
        }
        overlay = null;
    }


    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    @Override
    public float getOutlineWidth() {
        return outlineWidth;
    }

    @Override
    public float getOutlineZIndex() {
        return -1;
    }

    @Override
    public List<GeoPoint> getPoints() {
        return points;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean hasOutline() {
        return outline;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MapPolyline.Style getStyle() {
        return style;
    }

    @Override
    public void remove() {
        // Removal goes through the component by the original MapLine, not through the overlay.
        component.removePolyline(line);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (overlay != null) {
            overlay.setColor(color);
        }
    }

    @Override
    public void setOutline(boolean hasOutline) {
        // Not forwarded to an overlay that already exists; buildMarker reads it only when it picks
        // which constructor to use.
        this.outline = hasOutline;
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        if (overlay != null) {
            overlay.setOutlineColor(outlineColor);
        }
    }

    @Override
    public void setOutlineZIndex(float zIndex) {

    }

    @Override
    public void setOutlineWidth(float width) {
        this.outlineWidth = width;
        if (overlay != null) {
            overlay.setOutlineWidth(width);
        }
    }

    @Override
    public void setPoints(List<GeoPoint> points) {
        this.points = points;
        if (overlay != null) {
            overlay.setPoints(points);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (overlay != null) {
            overlay.setEnabled(visible);
        }
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        if (overlay != null) {
            overlay.setWidth(width);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (overlay != null) {
            // The overlay takes an int: the float is scaled by 10 and truncated, so 1.25 becomes
            // 12 and -0.05 becomes 0.
            overlay.setZIndex((int) (zIndex * 10));
        }
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
        if (overlay != null) {
            overlay.setStyle(style);
        }
    }

    public void buildMarker(Context context, MapView mapView) {
        // Does nothing while an overlay exists, including one passed to the constructor, which
        // this method then never adds to the map view.
        if (overlay == null) {
            if (hasOutline()) {
                overlay = new RouteOverlay(context, points, width, color, outlineWidth, outlineColor);
            }
            else {
                overlay = new RouteOverlay(context, points, width, color);
            }
            // Stored z-index, style and visibility are applied here because setters called before
            // the overlay existed only stored them.
            overlay.setZIndex((int) (zIndex * 10));
            overlay.setStyle(style);
            overlay.setEnabled(visible);
            mapView.getOverlayManager().add(overlay);
        }
    }

}
