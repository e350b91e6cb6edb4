package de.talnolor.maps;

import de.talnolor.data.GeoPath;
import de.talnolor.data.GeoPoint;

import java.util.List;

/**
 * this class can be overridden for individual data to visualize
 */

public class MapLine implements MapShape {

    /**
     * Fields are public and read directly by the getters, so changes take effect on the next read.
     */
    public GeoPath line;
    public int colorFg;
    public int colorBg;
    public boolean highlight;
    /**
     * Stays 0 until setWidth is called.
     */
    public float width;
    /**
     * Used when no style is set explicitly.
     */
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;
    public int zIndex = 0;

    /**
     * create a line, which will be visualized directly
     *
     * @param line    line to display
     * @param colorBg border/stroke
     * @param colorFg line color
     */
    public MapLine(GeoPoint line, int colorBg, int colorFg) {
        this(new GeoPath(line), colorBg, colorFg);
    }

    /**
     * create a line, which will be visualized directly
     *
     * @param line    line to display
     * @param colorBg border/stroke
     * @param colorFg line color
     */
    public MapLine(List<GeoPoint> line, int colorBg, int colorFg) {
        this(new GeoPath(line), colorBg, colorFg);
    }

    /**
     * create a line, which will be visualized directly
     *
     * @param line    line to display
     * @param colorBg border/stroke
     * @param colorFg line color
     */
    public MapLine(GeoPath line, int colorBg, int colorFg) {
        this.line = line;
        this.colorBg = colorBg;
        this.colorFg = colorFg;
    }

    @Override
    public int getColorFg() {
        return colorFg;
    }

    @Override
    public int getColorBg() {
        return colorBg;
    }

    @Override
    public boolean getHighlight() {
        return highlight;
    }

    /**
     * get raw line to display
     *
     * @return line
     */
    public GeoPath getLine() {
        return line;
    }

    /**
     * get line representation list of GeoPoints
     *
     * @return line
     */
    public List<GeoPoint> getLineAsList() {
        // Returns the points of the current path, which reflects any later reassignment of line.
        return line.getPoints();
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
    public int getZIndex() {
        return zIndex;
    }

    /**
     * Toggle highlighting of this line.
     *
     * @param highlight true to highlight, false otherwise
     */
    @Override
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    /**
     * set style of how this shape is drawn on the map
     *
     * @param style of shape to draw
     */
    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    /**
     * set width of how this shape is drawn on the map.
     *
     * @param width of shape to draw
     */
    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * set offset in drawing hierarchy.
     * The higher this value is set the more it will be drawn at the top of a combined layer.
     * The default value is 0.
     *
     * @param zIndex offset for this shape
     */
    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

}
