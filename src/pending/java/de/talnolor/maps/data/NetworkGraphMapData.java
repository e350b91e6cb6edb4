/*
 * Turns a network graph into map content. prepareData fills the inherited mapLines with one line
 * per path, colored by its product, and the inherited locations with end stops and stopovers, each
 * carrying a bitmap icon drawn here. End stops get a text label in their first end product's
 * colors, and stopovers get a small circle in their first product's colors. Colors come from the
 * product's icon style, and 0 means no color, which skips the drawing that would use it.
 */
package de.talnolor.maps.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import de.talnolor.android.R;
import de.talnolor.data.GeoPointList;
import de.talnolor.data.Location;
import de.talnolor.data.NetworkGraph;
import de.talnolor.data.Product;
import de.talnolor.data.Style;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapLoadingCallback;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NetworkGraphMapData extends MapData {

    private NetworkGraph networkGraph;

    NetworkGraphMapData(Context context, NetworkGraph networkGraph, MapLoadingCallback loadingCallback) {
        super(context, loadingCallback);
        this.networkGraph = networkGraph;
    }

    @Override
    protected void prepareData() {
        // Both lists are reset before the null check, so a missing graph yields empty lines and
        // locations rather than stale ones.
        mapLines = new Vector<>();
        locations = new Vector<>();

        if (networkGraph == null) {
            return;
        }

        // Add Lines
        Map<Product, List<GeoPointList>> graph = networkGraph.getGraph();
        if (graph != null) {
            for (Map.Entry<Product, List<GeoPointList>> pathsPerProduct : graph.entrySet()) {
                Product p = pathsPerProduct.getKey();
                int bgColor = getBackgroundColor(p);
                int fgColor = getForegroundColor(p);
                for (GeoPointList path : pathsPerProduct.getValue()) {
                    mapLines.add(new MapLine(path, fgColor, bgColor));
                }
            }
        }

        // Add Stops
        List<Location> endLocations = networkGraph.getEndLocations();
        List<Location> stopOverLocations = networkGraph.getStopoverLocations();
        if (endLocations != null) {
            for (Location l : endLocations) {
                // End stops are added first, as NORMAL markers with a text label icon.
                LocationParams lp = new LocationParams(l, R.drawable.haf_map_stop, LocationParamsType.NORMAL, createEndLocationIcon(l));

                locations.add(lp);
            }
        }

        if (stopOverLocations != null) {
            for (Location l : stopOverLocations) {
                // A stop that is also an end location is skipped so it appears only once, as an
                // end stop; the list's contains decides the match by Location equality.
                if (endLocations != null && endLocations.contains(l)) {
                    continue;
                }

                LocationParams lp = new LocationParams(l, R.drawable.haf_map_stop, LocationParamsType.STOPOVER, createStopoverIcon(l));

                locations.add(lp);
            }
        }
    }

    /**
     * Returns the foreground color of the product's icon style, or 0 when the product has no
     * style.
     */
    private int getForegroundColor(Product p) {
        int fgColor = 0;
        Style s = p.getIcon();
        if (s != null) {
            fgColor = s.getForegroundColor();
        }

        return fgColor;
    }

    /**
     * Same lookup as the foreground color, for the background color.
     */
    private int getBackgroundColor(Product p) {
        int bgColor = 0;
        Style s = p.getIcon();
        if (s != null) {
            bgColor = s.getBackgroundColor();
        }

        return bgColor;
    }

    /**
     * Draws a label showing the long text of the first end product's icon. Returns null for a null
     * location, a location without end products, or a first product without an icon style.
     */
    private Bitmap createEndLocationIcon(Location l) {
        Resources r = context.getResources();
        int padding = (int) r.getDimension(de.talnolor.common.R.dimen.haf_map_graph_end_text_padding);
        float size = (float) r.getDimensionPixelSize(de.talnolor.common.R.dimen.haf_map_graph_end_text_size);
        int stroke = (int) r.getDimension(de.talnolor.common.R.dimen.haf_map_graph_end_text_stroke);

        if (l == null) {
            return null;
        }

        List<Product> prods = l.getEndProducts();
        if (prods.size() < 1) {
            return null;
        }
        Product p = prods.get(0);
        int bgColor = getBackgroundColor(p);
        int fgColor = getForegroundColor(p);
        if (p.getIcon() == null) {
            return null;
        }
        String name = p.getIcon().getLongText();

        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        p2.setTypeface(Typeface.DEFAULT);
        p2.setTextSize(size);
        p2.setTextAlign(Paint.Align.CENTER);
        p2.setStyle(Paint.Style.FILL);

        Rect textBounds = new Rect();
        p2.getTextBounds(name, 0, name.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // The bitmap fits the text bounds plus padding and stroke on each side: text of 40 × 12 px
        // with padding 4 and stroke 2 gives 52 × 24 px.
        int bitmapWidth = textWidth + 2 * (padding + stroke);
        int bitmapHeight = textHeight + 2 * (padding + stroke);
        Bitmap icon = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(icon);

        // A box inset by the stroke width is filled with the background color and then outlined in
        // the foreground color; without a background color the label has no box.
        if (bgColor != 0) {
            RectF iconRect = new RectF(stroke, stroke, bitmapWidth - stroke, bitmapHeight - stroke);

            Paint rectPaint = new Paint();
            rectPaint.setStrokeWidth(stroke);
            rectPaint.setColor(bgColor);
            rectPaint.setStyle(Paint.Style.FILL);
            c.drawRect(iconRect, rectPaint);

            rectPaint.setColor(fgColor);
            rectPaint.setStyle(Paint.Style.STROKE);
            c.drawRect(iconRect, rectPaint);
        }

        if (fgColor != 0) {
            p2.setColor(fgColor);
            // The text is centered horizontally, with its baseline padding plus stroke above the
            // bottom edge; without a foreground color no text is drawn.
            c.drawText(name, bitmapWidth / 2, bitmapHeight - padding - stroke, p2);
        }

        return icon;
    }

    /**
     * Draws a circle marker for a stopover from its first product's colors, or returns null for a
     * null location or one without products. The dimension loaded as diameter is used as the
     * circle's radius.
     */
    private Bitmap createStopoverIcon(Location l) {
        Resources r = context.getResources();
        float diameter = r.getDimension(de.talnolor.common.R.dimen.haf_map_graph_stop_radius);
        int stroke = (int) r.getDimension(de.talnolor.common.R.dimen.haf_map_graph_stop_stroke);

        if (l == null) {
            return null;
        }
        List<Product> prods = l.getProducts();
        if (prods.size() < 1) {
            return null;
        }
        Product p = prods.get(0);
        int bgColor = getBackgroundColor(p);
        int fgColor = getForegroundColor(p);

        float r2 = diameter + stroke;
        // The square bitmap holds the circle plus its stroke: a radius of 6 and a stroke of 2 give
        // r2 = 8 and a 16 × 16 px bitmap centered at (8, 8).
        int bitmapSize = (int) ((float) 2 * r2);
        Bitmap icon = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(icon);

        // Unlike the end label, the circle is filled with the foreground color and outlined in the
        // background color; without a background color the bitmap is left blank.
        if (bgColor != 0) {
            Paint p2 = new Paint();
            p2.setAntiAlias(true);
            p2.setStrokeWidth(stroke);

            p2.setColor(fgColor);
            p2.setStyle(Paint.Style.FILL);
            c.drawCircle(r2, r2, diameter, p2);

            p2.setColor(bgColor);
            p2.setStyle(Paint.Style.STROKE);
            c.drawCircle(r2, r2, diameter, p2);
        }

        return icon;
    }
}
