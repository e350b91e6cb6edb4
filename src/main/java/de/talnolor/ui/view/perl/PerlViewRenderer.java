/*
 * Draws a vertical route strip: a top line segment, a bottom line segment, and a stop marker at a
 * y position supplied by the host `PerlAnchor`, which in turn receives the marker size as its line
 * height. Setters only store state and mark the progress gradient stale. `draw` then recomputes
 * the gradient once, pushes it into every cached `Paint`, and paints the top line, the bottom line
 * and the stops in that order, so the marker lands over the line ends. Paints are cached per color
 * and shared by every element drawn in that color.
 */
package de.talnolor.ui.view.perl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.util.SparseArray;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

public class PerlViewRenderer {

    private final Context context;
    private final boolean walkDotted;
    private final boolean singleColorMode;
    private final boolean reverseColoring;
    private boolean stopoverCircles;
    private boolean fillStopoverCircles;

    private int minProgress = 0;
    private int maxProgress = 100;
    /**
     * A negative pivot turns off the two-part progress mapping in `getProgressOffset`.
     */
    private int pivotProgress = 50;
    private int progress = 0;

    private final Rect rect = new Rect();
    /**
     * Keyed by color, so a style change on one cached paint also affects every other element drawn
     * in the same color.
     */
    private SparseArray<Paint> paintCache = new SparseArray<>();

    private int measuredWidth, measuredHeight;
    private int centerX, centerY;
    /**
     * -1 marks the gradient as stale; `draw` recomputes it from the progress values before
     * painting.
     */
    private int gradientStartY = -1;
    private int singleColor, gradientColor;
    private int topLineColor, bottomLineColor, stopColor;

    private TalnolorDataTypes.LineStyle topLineStyle = TalnolorDataTypes.LineStyle.NONE;
    private TalnolorDataTypes.LineStyle bottomLineStyle = TalnolorDataTypes.LineStyle.NONE;
    private PerlView.MarkerStyle markerStyle = PerlView.MarkerStyle.NONE;

    private int lineWidth, halfLineWidth;
    private int strokeWidth, minorStopSize, majorStopSize;
    private int smallStopInset, bigStopInset;
    private int minorStopRadius, majorStopRadius;
    private int walkDotRadius, walkDotDistance, walkDotPeriod;
    private int disruptedGapHalf;

    /**
     * Only `drawDots` reads this; it shifts where the dot pattern starts.
     */
    private int scrollOffset;

    @NonNull
    private PerlAnchor host;

    PerlViewRenderer(Context context, @NonNull PerlAnchor host) {
        this.context = context;
        this.host = host;
        // `initDimensions` reads `stopoverCircles` and `fillStopoverCircles`, so these config
        // flags must be loaded before it runs.
        stopoverCircles = MainConfig.getInstance().getBool("PERL_STOPOVER_CIRCLES", true);
        fillStopoverCircles = MainConfig.getInstance().getBool("PERL_FILL_STOPOVER_CIRCLES", true);
        walkDotted = MainConfig.getInstance().getBool("PERL_WALK_DOTTED", true);
        reverseColoring = MainConfig.getInstance().getBool("PERL_REVERSE_COLORING", false);
        singleColorMode = (MainConfig.getInstance().getPerlMode() == MainConfig.PerlMode.SINGLECOLOR);
        initDimensions();
    }

    /**
     * A new paint gets the current gradient if one is valid; otherwise the next `draw` applies it
     * together with all other cached paints.
     */
    private Paint getPaint(int color) {
        Paint paint = paintCache.get(color);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            if (hasGradient()) {
                applyGradient(paint);
            }
            paintCache.put(color, paint);
        }
        return paint;
    }

    void setTopLineStyle(TalnolorDataTypes.LineStyle topLineStyle) {
        this.topLineStyle = topLineStyle;
    }

    void setBottomLineStyle(TalnolorDataTypes.LineStyle bottomLineStyle) {
        this.bottomLineStyle = bottomLineStyle;
    }

    void setMarkerStyle(PerlView.MarkerStyle markerStyle) {
        // Returning early skips a needless line-height update on the host when the style is
        // unchanged.
        if (this.markerStyle == markerStyle) {
            return;
        }
        this.markerStyle = markerStyle;
        this.host.setLineHeight(getMarkerSize());
        invalidateGradient();
    }

    void setTopLineColor(int topLineColor) {
        // In single color mode the argument is ignored and the current `singleColor` is stored, so
        // `setColors` must run first for that color to apply.
        this.topLineColor = singleColorMode ? singleColor : topLineColor;
        invalidateGradient();
    }

    void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = singleColorMode ? singleColor : bottomLineColor;
        invalidateGradient();
    }

    void setStopColor(int color) {
        this.stopColor = singleColorMode ? singleColor : color;
        invalidateGradient();
    }

    private void invalidateGradient() {
        gradientStartY = -1;
    }

    private boolean hasGradient() {
        return gradientStartY >= 0;
    }

    private void initDimensions() {
        Resources res = context.getResources();
        lineWidth = res.getDimensionPixelSize(R.dimen.haf_perl_line_width);
        halfLineWidth = lineWidth / 2;
        minorStopSize = res.getDimensionPixelSize(R.dimen.haf_perl_minor_stop_size);
        minorStopRadius = minorStopSize / 2;
        strokeWidth = halfLineWidth;
        smallStopInset = strokeWidth / 2;
        // An outlined circle shrinks by half the stroke so its outer edge stays within
        // `minorStopSize`; e.g. size 12 and line width 6 give stroke 3 and radius (12-3)/2 = 4,
        // with the outer edge at 5.5.
        if (stopoverCircles && !fillStopoverCircles) {
            minorStopRadius = (minorStopSize - strokeWidth) / 2;
        }
        majorStopSize = res.getDimensionPixelSize(R.dimen.haf_perl_major_stop_size);
        majorStopRadius = majorStopSize / 2;
        bigStopInset = halfLineWidth / 2;
        int walkDotSize = res.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size);
        walkDotRadius = walkDotSize / 2;
        walkDotDistance = res.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_distance);
        // One dot plus one gap, which is the step between dot centers.
        walkDotPeriod = walkDotDistance + walkDotSize;
        // Must come after the radii are computed, because `getMarkerSize` depends on them.
        host.setLineHeight(getMarkerSize());
        disruptedGapHalf = res.getDimensionPixelSize(R.dimen.haf_perl_line_disrupted_gap) / 2;
    }

    void setHost(@NonNull PerlAnchor host) {
        this.host = host;
        host.setLineHeight(getMarkerSize());
    }

    void setColors(int singleColor, int gradientColor) {
        this.singleColor = singleColor;
        this.gradientColor = gradientColor;
        invalidateGradient();
    }

    protected void setProgress(int progress) {
        this.progress = progress;
        invalidateGradient();
    }

    void setMinProgress(int newMinProgress) {
        this.minProgress = newMinProgress;
        invalidateGradient();
    }

    void setMaxProgress(int newMaxProgress) {
        this.maxProgress = newMaxProgress;
        invalidateGradient();
    }

    void setPivotProgress(int newPivotProgress) {
        this.pivotProgress = newPivotProgress;
        invalidateGradient();
    }

    int getMinimumHeight() {
        // Without circles, the small stop is a square the width of the line, so a few line widths
        // are reserved instead.
        int gapSize = stopoverCircles ? minorStopSize : 2 * lineWidth;
        return Math.max(majorStopSize, gapSize);
    }

    int getPreferredHeight() {
        int gapSize = stopoverCircles ? minorStopSize : 3 * lineWidth;
        return Math.max(2 * majorStopSize, gapSize);
    }

    protected void setMeasuredDimension(int width, int height) {
        if (width == measuredWidth && height == measuredHeight) {
            return;
        }
        measuredWidth = width;
        measuredHeight = height;
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        // The host recomputes its offset for the new size before the gradient is marked stale,
        // because the gradient depends on that offset.
        host.refreshOffset();
        invalidateGradient();
    }

    boolean setScrollOffset(int scrollOffset) {
        // Returns whether anything changed, so the caller can skip a redraw.
        if (scrollOffset == this.scrollOffset) {
            return false;
        }
        this.scrollOffset = scrollOffset;
        return true;
    }

    protected void draw(Canvas canvas) {
        // Nothing is drawn before the first measurement, since center and gradient positions would
        // all be zero.
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        if (!hasGradient()) {
            gradientStartY = getProgressOffset(measuredHeight);
            // Paints created before this point still hold the old shader, so each cached paint is
            // refreshed.
            for (int i = 0; i < paintCache.size(); i++) {
                applyGradient(paintCache.valueAt(i));
            }
        }
        drawTopLine(canvas);
        drawBottomLine(canvas);
        drawStops(canvas);
    }

    private void applyGradient(Paint paint) {
        int y = gradientStartY;
        // The two-pixel clamped gradient gives a hard edge: pixels above `y` take `gradientColor`
        // and pixels below keep the paint's own color. At 0 nothing lies above, so the shader is
        // simply removed.
        if (y > 0) {
            paint.setShader(new LinearGradient(0, y, 0, y + 1, gradientColor, paint.getColor(), Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
    }

    /**
     * Maps the current progress to a y position; with a pivot, the pivot progress maps to the marker position.
     */
    int getProgressOffset(int height) {
        // With no marker, the pivot maps to the vertical middle of the view.
        int marker = markerStyle == PerlView.MarkerStyle.NONE ? height / 2 : host.getOffset();
        int min = minProgress;
        int max = Math.max(maxProgress, min);
        // The pivot is clamped into [min, max]. Because `curr` is strictly between min and max
        // below, neither divisor can be zero, even when the pivot equals min or max.
        int pivot = pivotProgress < 0 ? -1 : Math.min(Math.max(pivotProgress, min), max);
        int curr = progress;

        if (curr <= min) {
            return 0;
        } else if (curr >= max) {
            return height;
        }
        int result;
        // Example: height 200, marker 80, range 0..100, pivot 50. Progress 25 gives 80*25/50 = 40,
        // and progress 75 gives 80 + 120*25/50 = 140. Without a pivot, 25 gives 200*25/100 = 50.
        if (pivot >= 0) {
            if (curr <= pivot) {
                result = marker * (curr - min) / (pivot - min);
            } else {
                result = marker + (height - marker) * (curr - pivot) / (max - pivot);
            }
        } else {
            result = height * (curr - min) / (max - min);
        }
        return result;
    }

    private void fillRect(Canvas canvas, int top, int bottom, int left, int right, Paint paint) {
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, paint);
    }

    private void drawDots(Canvas canvas, int from, int to, Paint paint) {
        int y = from + scrollOffset;
        // Snaps the first dot to a grid that moves with `scrollOffset`, so dots stay fixed to the
        // content while scrolling. Example: from 0, offset 7, period 10, radius 2 gives y = -5;
        // the dot would end above `from`, so the next step moves it to 5, then 15, and so on.
        y = from - y % walkDotPeriod + walkDotRadius;
        if (y + walkDotRadius < from) {
            y += walkDotPeriod;
        }
        // A dot is drawn while any part of it starts above `to`, so the last dot can overhang the
        // end by up to its radius.
        while (y - walkDotRadius < to) {
            canvas.drawCircle(centerX, y, walkDotRadius, paint);
            y += walkDotPeriod;
        }
    }

    private void drawTopLine(Canvas canvas) {
        if (topLineStyle == TalnolorDataTypes.LineStyle.NONE) {
            return;
        }
        int left = centerX - halfLineWidth, right = centerX + halfLineWidth;
        int markerCenter, inset, bottom;
        // A gap marker sits at the view center, not at the host offset, and the line stops half a
        // gap short of it.
        if (markerStyle == PerlView.MarkerStyle.GAP) {
            markerCenter = centerY;
            inset = disruptedGapHalf;
        } else {
            markerCenter = host.getOffset();
            inset = getMarkerInset();
        }
        // The top line runs from the view top down to the marker center minus the inset.
        bottom = markerCenter - inset;
        if (topLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            fillRect(canvas, 0, bottom, left, right, getPaint(topLineColor));
        } else if (topLineStyle == TalnolorDataTypes.LineStyle.DOTTED) {
            drawDots(canvas, 0, bottom, getPaint(topLineColor));
        }
    }

    /**
     * The line stops a little inside the circle edge (radius minus a fraction of the line width),
     * so it overlaps the marker and leaves no seam.
     */
    private int getMarkerInset() {
        switch (markerStyle) {
            case BIG:
                return majorStopRadius - bigStopInset;
            case SMALL:
                return minorStopRadius - smallStopInset;
            default:
                return 0;
        }
    }

    private void drawBottomLine(Canvas canvas) {
        if (bottomLineStyle == TalnolorDataTypes.LineStyle.NONE) {
            return;
        }
        int left = centerX - halfLineWidth, right = centerX + halfLineWidth;
        int markerCenter, inset, top;
        if (markerStyle == PerlView.MarkerStyle.GAP) {
            markerCenter = centerY;
            inset = disruptedGapHalf;
        } else {
            markerCenter = host.getOffset();
            inset = getMarkerInset();
        }
        // Mirrors `drawTopLine`: the bottom line runs from below the marker down to the measured
        // height.
        top = markerCenter + inset;
        if (bottomLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            fillRect(canvas, top, measuredHeight, left, right, getPaint(bottomLineColor));
        } else if (bottomLineStyle == TalnolorDataTypes.LineStyle.DOTTED) {
            drawDots(canvas, top, measuredHeight, getPaint(bottomLineColor));
        }
    }

    /**
     * This value is handed to the host as its line height whenever the style, dimensions or host
     * change.
     */
    private int getMarkerSize() {
        switch (markerStyle) {
            case BIG:
                return 2 * majorStopRadius;
            case SMALL:
                return stopoverCircles ? 2 * minorStopRadius : lineWidth;
            case GAP:
                return 2 * disruptedGapHalf;
            case NONE:
            default:
                return 0;
        }
    }

    /**
     * Runs after both lines, so each marker is painted over the line ends beneath it.
     */
    private void drawStops(Canvas canvas) {
        int left, right;
        switch (markerStyle) {
            case NONE:
                return;
            case BIG:
                canvas.drawCircle(centerX, host.getOffset(), majorStopRadius, getPaint(stopColor));
                return;
            case SMALL:
                if (stopoverCircles) {
                    if (!fillStopoverCircles) {
                        getPaint(stopColor).setStrokeWidth(strokeWidth);
                        getPaint(stopColor).setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(centerX, host.getOffset(), minorStopRadius, getPaint(stopColor));
                    getPaint(stopColor).setStyle(Paint.Style.FILL);
                } else {
                    // Without circles, the small stop is a line-width square placed just right of
                    // the line at the host offset.
                    left = centerX + halfLineWidth;
                    int top = host.getOffset() - halfLineWidth;
                    fillRect(canvas, top, top + lineWidth, left, left + lineWidth, getPaint(stopColor));
                }
                return;
            case GAP:
                left = centerX + halfLineWidth;
                // The gap marker is a strip in a fixed disruption color beside the line, `2 *
                // disruptedGapHalf` tall and centered on the view.
                fillRect(canvas, centerY - disruptedGapHalf, centerY + disruptedGapHalf, left, left + lineWidth, getPaint(ContextCompat.getColor(context, R.color.haf_perl_line_disrupted_gap)));
                return;
        }
    }

}
