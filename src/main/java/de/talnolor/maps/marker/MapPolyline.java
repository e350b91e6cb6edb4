/*
 * Declares the operations a drawn map polyline exposes: its identity and removal, visibility,
 * stacking order, stroke width, color and dash style, an optional outline with its own z-index,
 * width and color, and the geographic points it connects.
 */
package de.talnolor.maps.marker;

import de.talnolor.data.GeoPoint;

import java.util.List;

public interface MapPolyline {

    String getId();

    void remove();

    boolean isVisible();

    void setVisible(boolean visible);

    float getZIndex();

    void setZIndex(float zIndex);

    float getWidth();

    void setWidth(float width);

    int getColor();

    void setColor(int color);

    Style getStyle();

    void setStyle(Style style);

    boolean hasOutline();

    float getOutlineZIndex();

    void setOutlineZIndex(float zIndex);

    void setOutline(boolean outline);

    float getOutlineWidth();

    void setOutlineWidth(float width);

    int getOutlineColor();

    void setOutlineColor(int color);

    List<GeoPoint> getPoints();

    void setPoints(List<GeoPoint> points);

    enum Style {
        SOLID, DOTTED, DASHED,

    }

}
