/*
 * Builds an Android Path from a list of geographic points and strokes it on the map canvas. Each
 * draw pass projects the points to pixels and clips every segment against a rectangle much larger
 * than the canvas. It then strokes the path twice: first with the optional border paint, then with
 * the line paint. The setters rebuild both paints through updatePaints, which discards any dash
 * effect set earlier by applyShapeStyle. The four Point fields are scratch buffers that
 * drawPolyline and clipLine share and overwrite on every pass.
 */
package de.talnolor.haconmap.api.overlays;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.utils.MapProjection;

import java.util.List;

public class PolylineOverlay extends Overlay {

    public Paint borderPaint;
    public Paint linePaint;
    public Path path;
    public List<GeoPoint> points;
    public int strokeColor;
    public float strokeWidth;
    public int borderColor;
    public float borderWidth;

    /**
     * Scratch points reused for every segment so that drawing allocates no Point objects; their
     * contents are only meaningful during a drawPolyline call.
     */
    public Point previousPoint = new Point();
    public Point currentPoint = new Point();
    public Point tempPoint = new Point();
    public Point lastDrawnPoint = new Point();

    public PolylineOverlay(List<GeoPoint> points, float strokeWidth, int strokeColor) {
        // A border width of 0 makes updatePaints leave borderPaint null, so no outline is drawn.
        this(points, strokeWidth, strokeColor, 0f, Color.BLACK);
    }

    public PolylineOverlay(List<GeoPoint> points, float strokeWidth, int strokeColor, float borderWidth, int borderColor) {
        this.points = points;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;

        updatePaints();
    }

    /**
     * Changes only linePaint, which every setter replaces. Call this again after any setter. A
     * null style counts as SOLID_STROKED.
     */
    public void applyShapeStyle(ShapeStyle style) {
        if (style == null) {
            style = ShapeStyle.SOLID_STROKED;
        }

        switch (style) {
            case DOTTED_STROKED:
                // A near-zero dash with a round cap becomes a dot as wide as the stroke. For
                // example, a width of 4 gives dots spaced about 8.1 px apart.
                linePaint.setPathEffect(new DashPathEffect(new float[]{0.1f, strokeWidth * 2.0f}, 1.0f));
                linePaint.setStrokeCap(Paint.Cap.ROUND);
                break;
            case DASHED_STROKED:
                // For a width of 4, the pattern is 4 px on and 12 px off. The square cap adds 2 px
                // at each end of a dash, so dashes show about 8 px long with 8 px gaps.
                linePaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeWidth * 3}, 1.0f));
                linePaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case SOLID_STROKED:
                linePaint.setPathEffect(null);
                linePaint.setStrokeCap(Paint.Cap.BUTT);
                break;
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        updatePaints();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        updatePaints();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updatePaints();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        updatePaints();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // A polyline needs at least two points to form a segment, and nothing is drawn in the
        // shadow pass.
        if (shadow || points.size() < 2) {
            return;
        }

        drawPolyline(canvas, mapView.getProjection());
        // The border is stroked first so the line stroke lies on top of it.
        if (borderPaint != null) {
            canvas.drawPath(path, borderPaint);
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * Moves pStart onto the border of the given rectangle along the line towards pEnd.
     * Returns true if such an intersection was found.
     */
    public final boolean clipLine(Point pStart, Point pEnd, int left, int top, int right, int bottom) {
        // Shifts pStart so that pEnd becomes the origin. The wanted crossing then lies on the ray
        // from the origin through pStart, and the rectangle is shifted the same way. For example,
        // with pEnd (0,0), pStart (200,50) and right edge 100, the code takes x=100 and
        // y=100*50/200=25, so pStart becomes (100,25). pStart is modified in place and pEnd is
        // left unchanged.
        pStart.offset(-pEnd.x, -pEnd.y);

        boolean linetoNeeded = false;
        float fx = pStart.x;
        float fy = pStart.y;

        left = left - pEnd.x;
        right = right - pEnd.x;
        top = top - pEnd.y;
        bottom = bottom - pEnd.y;

        int x = 0;
        int y = 0;

        // Tries the left or right edge first, using similar triangles. The hit counts only if y
        // falls within the inclusive top..bottom range.
        if (fx < left) {
            x = left;
            y = (int) (x * fy / fx);
            linetoNeeded = true;
        } else if (fx > right) {
            x = right;
            y = (int) (x * fy / fx);
            linetoNeeded = true;
        } else {
            x = (int) fx;
        }

        if (linetoNeeded && y >= top && y <= bottom) {
            pStart.set(x, y);
            pStart.offset(pEnd.x, pEnd.y);
            return true;
        }

        linetoNeeded = false;

        // If no vertical edge gave a hit, tries the top or bottom edge in the same way.
        if (fy < top) {
            y = top;
            x = (int) (y * fx / fy);
            linetoNeeded = true;
        } else if (fy > bottom) {
            y = bottom;
            x = (int) (y * fx / fy);
            linetoNeeded = true;
        } else {
            y = (int) fy;
        }

        if (linetoNeeded && x >= left && x <= right) {
            pStart.set(x, y);
            pStart.offset(pEnd.x, pEnd.y);
            return true;
        }

        // No crossing was found, for example because pStart is already inside the rectangle. The
        // start is restored to its original coordinates.
        pStart.offset(pEnd.x, pEnd.y);

        return false;
    }

    public final void drawPolyline(Canvas canvas, MapProjection projection) {
        // After rewind, the path's current point is back at the origin. That is why lastDrawnPoint
        // can start at (0,0): if the first segment starts there, skipping moveTo still begins the
        // line at the right place.
        path.rewind();
        lastDrawnPoint.set(0, 0);

        int widthFactor = 2;
        int heightFactor = 2;

        // The clip rectangle reaches two canvas sizes past each side. For a 1080x1920 canvas it
        // spans -2160..3240 horizontally and -3840..5760 vertically. This keeps far-off projected
        // points from producing huge path coordinates.
        int left = -canvas.getWidth() * widthFactor;
        int top = -canvas.getHeight() * heightFactor;
        int right = canvas.getWidth() * widthFactor + canvas.getWidth();
        int bottom = canvas.getHeight() * heightFactor + canvas.getHeight();

        Region viewRegion = new Region(left, top, right, bottom);
        Rect clippingRectangle = viewRegion.getBounds();

        boolean previousVisible = false;
        projection.toPixels(points.get(0), currentPoint);
        previousVisible = clippingRectangle.contains(currentPoint.x, currentPoint.y);

        // Each pass handles the segment from point i to point i+1. currentPoint carries over as
        // the next segment's start, so each point is projected only once.
        for (int i = 0; i < points.size() - 1; i++) {
            previousPoint.set(currentPoint.x, currentPoint.y);
            projection.toPixels(points.get(i + 1), currentPoint);
            boolean visible = clippingRectangle.contains(currentPoint.x, currentPoint.y);

            tempPoint.set(previousPoint.x, previousPoint.y);
            boolean forceLineTo = clipLine(tempPoint, currentPoint, clippingRectangle.left, clippingRectangle.top,
                    clippingRectangle.right, clippingRectangle.bottom);

            // Both ends are outside and the line through them meets no edge, so the segment is
            // skipped.
            if (!previousVisible && !visible && !forceLineTo) {
                previousVisible = visible;
                continue;
            }

            // An outside start is replaced by its crossing with the rectangle border, which
            // clipLine has placed in tempPoint.
            if (!previousVisible) {
                previousPoint.set(tempPoint.x, tempPoint.y);
            }

            // A copy of the end is moved onto the border, so the real end stays the next
            // segment's start.
            tempPoint.set(currentPoint.x, currentPoint.y);
            if (!visible) {
                clipLine(tempPoint, previousPoint, clippingRectangle.left, clippingRectangle.top,
                        clippingRectangle.right, clippingRectangle.bottom);
            }

            // moveTo is issued only when this segment does not continue from the last drawn end.
            // Connected segments therefore form one subpath, which keeps joins and the dash
            // pattern continuous.
            if (!previousPoint.equals(lastDrawnPoint)) {
                path.moveTo(previousPoint.x, previousPoint.y);
            }
            path.lineTo(tempPoint.x, tempPoint.y);

            lastDrawnPoint.set(tempPoint.x, tempPoint.y);
            previousVisible = visible;
        }
    }

    public final void updatePaints() {
        // Recreates the path and both paints from the current fields, so any path effect or cap
        // set by applyShapeStyle is lost.
        path = new Path();

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setColor(strokeColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        // A border paint exists only for a positive width; draw checks for null before using it.
        if (borderWidth > 0f) {
            borderPaint = new Paint();
            borderPaint.setAntiAlias(false);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
        } else {
            borderPaint = null;
        }
    }

}
