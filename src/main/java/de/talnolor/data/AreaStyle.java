package de.talnolor.data;

public interface AreaStyle {
    /**
     * Boxed return types, so any of these properties may be null.
     */
    Integer getFillColor();

    Double getFillOpacity();

    String getIconResName();

    Integer getStrokeColor();

    Double getStrokeOpacity();

    Integer getStrokeWidth();

    Integer getZIndex();
}
