/*
 * Turns a MapLine's points and colors into a configurable polyline, building a PolylineOverlay on
 * the first addToMap and registering it with the map's overlay manager. Each setter stores its
 * value in a field and, once the overlay exists, also passes it to the overlay. Before that, the
 * fields are only read when the overlay is built. markInvalid and remove both call onRemoved on
 * the overlay and drop it, so a later addToMap builds a fresh overlay from the current fields.
 */
package de.talnolor.haconmap.marker;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.api.overlays.Overlay;
import de.talnolor.haconmap.api.overlays.PolylineOverlay;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.List;

public class LineMarker implements OverlayMarker, MapShapeComponent {

    /**
     * Read only when the overlay is built; no setter passes new points to an existing overlay.
     */
    public List<GeoPoint> points;

    public int color;

    public PolylineOverlay overlay;

    //Defaults
    public float width = 7f;
    public float outlineWidth = 9f;
    public float zIndex = 0f;
    public boolean visible = true;

    public String identifier;

    public boolean hasOutline = true;

    public int outlineColor;
    public ShapeStyle style;

    public LineMarker(MapLine geometry) {
        this.points = geometry.getLineAsList();
        this.color = geometry.getColorFg();
        this.outlineColor = geometry.getColorBg();
        // The id comes from the point list's hash code, so two markers with equal point lists get
        // the same id.
        this.identifier = points.hashCode() + "";
    }

    public void addToMap(MapView mapView) {
        // Only the first call builds the overlay; while it is set, repeated calls do nothing, so
        // it is never added to the manager twice.
        if (overlay == null) {
            // The outline flag is read only here, so setHasOutline has no visible effect until the
            // overlay is built again.
            if (getHasOutline()) {
                overlay = new PolylineOverlay(points, width, color, outlineWidth, outlineColor);
            } else {
                overlay = new PolylineOverlay(points, width, color);
            }
            // Z index, visibility and style are applied before the overlay is added, so it enters
            // the manager with the current settings.
            overlay.setZIndex(zIndex);
            overlay.setEnabled(visible);
            overlay.applyShapeStyle(style);
            mapView.getOverlayManager().add(overlay);
        }
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean getHasOutline() {
        return hasOutline;
    }

    @Override
    public String getId() {
        return identifier;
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
        // Always -1, because setOutlineZIndex stores nothing.
        return -1;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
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
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void markInvalid() {
        if (overlay != null) overlay.onRemoved();
        overlay = null;
    }

    @Override
    public void remove() {
        if (overlay != null) {
            overlay.onRemoved();
        }
        overlay = null;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (overlay != null) overlay.setStrokeColor(color);
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        this.hasOutline = hasOutline;
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        if (overlay != null) overlay.setBorderColor(outlineColor);
    }

    @Override
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        if (overlay != null) overlay.setBorderWidth(outlineWidth);
    }

    @Override
    public void setOutlineZIndex(float outlineZIndex) {
        // currently not supported
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
        if (overlay != null) overlay.applyShapeStyle(style);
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
        if (overlay != null) overlay.setStrokeWidth(width);
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (overlay != null) {
            overlay.setZIndex(zIndex);
        }
    }
}
