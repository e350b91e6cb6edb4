/*
 * Draws a vertical line split at a stop: a first segment from the top down to the stop, a second
 * from the stop to the bottom, and a marker at the stop. The marker is a small circle, a big
 * circle, a gap block or nothing, and each segment can be solid, dotted or absent. The stop's y
 * comes from the PerlAnchor, except in gap style, which always uses the vertical centre. Paints
 * are cached per colour and share a hard-edged shader whose split row is derived from progress, so
 * everything above that row takes the gradient colour. Setters that affect that row mark it stale,
 * and draw recomputes it lazily; nothing is painted until setSize has given a non-zero size.
 */
package de.talnolor.ui.view.perl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

public class PerlPainter {
    public final Context context;
    public int minValue = 0;
    public int maxValue = 100;
    public int stopValue = 50;
    public int progress = 0;
    public final Rect rect = new Rect();
    /**
     * One Paint per colour int, created on demand by getPaint; segments and the stop that use the
     * same colour share a Paint and its shader.
     */
    public final SparseArray<Paint> paints = new SparseArray<>();
    public int gradientColor;
    public int firstLineColor;
    public int secondLineColor;
    public int lineWidth;
    public int halfLineWidth;
    public int minorStopSize;
    public int minorStopRadius;
    public int minorStopLineWidth;
    public int minorStopLineOffset;
    public PerlView.MarkerStyle stopStyle;
    public int stopColor;
    public int majorStopSize;
    public int majorStopRadius;
    public int majorStopLineOffset;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int dotRadius;
    public int dotSpacing;
    /**
     * Row where the shader switches colour; -1 means stale, and the next draw recomputes it.
     */
    public int gradientOffset;
    public int gapHalfSize;
    /**
     * Scroll position used only to phase the dots of dotted segments.
     */
    public int scrollOffset;
    public PerlAnchor anchor;
    public TalnolorDataTypes.LineStyle firstLineStyle;
    public TalnolorDataTypes.LineStyle secondLineStyle;

    public PerlPainter(Context context, PerlAnchor anchor) {
        this.context = context;
        this.gradientOffset = -1;
        this.anchor = anchor;
        this.firstLineStyle = TalnolorDataTypes.LineStyle.NONE;
        this.secondLineStyle = TalnolorDataTypes.LineStyle.NONE;
        this.stopStyle = PerlView.MarkerStyle.NONE;
        initDimensions();
    }

    public final void initDimensions() {
        Resources resources = this.context.getResources();
        this.lineWidth = resources.getDimensionPixelSize(R.dimen.haf_perl_line_width);
        this.halfLineWidth = this.lineWidth / 2;
        this.minorStopSize = resources.getDimensionPixelSize(R.dimen.haf_perl_minor_stop_size);
        this.minorStopRadius = this.minorStopSize / 2;
        this.minorStopLineWidth = this.halfLineWidth;
        this.minorStopLineOffset = this.minorStopLineWidth / 2;
        this.majorStopSize = resources.getDimensionPixelSize(R.dimen.haf_perl_major_stop_size);
        this.majorStopRadius = this.majorStopSize / 2;
        this.majorStopLineOffset = this.halfLineWidth / 2;
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_size);
        this.dotRadius = dimensionPixelSize / 2;
        // Dot pitch from centre to centre: the configured distance plus one dot diameter, e.g. 4 +
        // 6 = 10.
        this.dotSpacing = resources.getDimensionPixelSize(R.dimen.haf_perl_walk_dot_distance) + dimensionPixelSize;
        // From the constructor, stopStyle is still NONE, so the anchor gets a line height of 0
        // here.
        this.anchor.setLineHeight(getStopSize());
        this.gapHalfSize = resources.getDimensionPixelSize(R.dimen.haf_perl_line_disrupted_gap) / 2;
    }

    public final void invalidateGradient() {
        this.gradientOffset = -1;
    }

    public final boolean hasGradient() {
        return this.gradientOffset >= 0;
    }

    public void setMinValue(int value) {
        this.minValue = value;
        invalidateGradient();
    }

    public void setStopValue(int value) {
        this.stopValue = value;
        invalidateGradient();
    }

    public void setGradientColor(int color) {
        this.gradientColor = color;
        invalidateGradient();
    }

    /**
     * Returns whether the value changed so the caller can decide to redraw; the gradient row does
     * not depend on it.
     */
    public boolean setScrollOffset(int offset) {
        if (offset == this.scrollOffset) {
            return false;
        }
        this.scrollOffset = offset;
        return true;
    }

    public void setFirstLineColor(int color) {
        this.firstLineColor = color;
        invalidateGradient();
    }

    public void setSecondLineColor(int color) {
        this.secondLineColor = color;
        invalidateGradient();
    }

    public void setFirstLineStyle(TalnolorDataTypes.LineStyle lineStyle) {
        this.firstLineStyle = lineStyle;
    }

    public void setSecondLineStyle(TalnolorDataTypes.LineStyle lineStyle) {
        this.secondLineStyle = lineStyle;
    }

    public void setStopColor(int color) {
        this.stopColor = color;
        invalidateGradient();
    }

    public void setStopStyle(PerlView.MarkerStyle style) {
        if (this.stopStyle == style) {
            return;
        }
        this.stopStyle = style;
        // A new style changes the marker height, so the anchor's bounds checks and offset are
        // refreshed before the gradient row is marked stale.
        this.anchor.setLineHeight(getStopSize());
        invalidateGradient();
    }

    public void setMaxValue(int value) {
        this.maxValue = value;
        invalidateGradient();
    }

    public void setSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        this.centerX = width / 2;
        this.centerY = height / 2;
        // Lets the anchor pick up the perl view's new measured height; the painter's own width and
        // height are not passed to it.
        this.anchor.refreshOffset();
        invalidateGradient();
    }

    public void setAnchor(PerlAnchor anchor) {
        this.anchor = anchor;
        anchor.setLineHeight(getStopSize());
    }

    public void setProgress(int value) {
        this.progress = value;
        invalidateGradient();
    }

    public int getMaxStopSize() {
        return Math.max(this.majorStopSize, this.minorStopSize);
    }

    /**
     * Wide enough for twice a big stop or one small stop, whichever is larger.
     */
    public int getMinWidth() {
        return Math.max(this.majorStopSize * 2, this.minorStopSize);
    }

    public final void applyGradient(Paint paint) {
        // An offset of 0 means no progress band, so the shader is removed. Otherwise the one-pixel
        // gradient with CLAMP gives a hard edge: rows above the offset take the gradient colour,
        // and rows below keep the paint's own colour.
        if (this.gradientOffset > 0) {
            paint.setShader(new LinearGradient(0.0f, (float) this.gradientOffset, 0.0f, (float) (this.gradientOffset + 1), this.gradientColor, paint.getColor(), Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
    }

    public void draw(Canvas canvas) {
        if (this.width != 0 && this.height != 0) {
            if (!hasGradient()) {
                // Recomputed once per stale state and pushed into every cached Paint; paints
                // created later get it in getPaint.
                this.gradientOffset = computeGradientOffset(this.height);
                for (int i = 0; i < this.paints.size(); i++) {
                    applyGradient(this.paints.valueAt(i));
                }
            }
            // Lines are drawn first so the stop marker is painted over their ends.
            this.drawFirstLine(canvas);
            this.drawSecondLine(canvas);
            this.drawStop(canvas);
        }
    }

    /**
     * Maps the progress between the min and max value to a vertical position, placing the stop value at the stop.
     */
    public int computeGradientOffset(int totalHeight) {
        // The split point is the anchor's stop when a marker is shown, otherwise the middle of the
        // height.
        int offset;
        if (this.stopStyle == PerlView.MarkerStyle.NONE) {
            offset = totalHeight / 2;
        } else {
            offset = this.anchor.getOffset();
        }
        // max is never below minValue; a negative stopValue disables the split, and any other stop
        // value is clamped into the value range.
        int max = Math.max(this.maxValue, this.minValue);
        int min = this.stopValue < 0 ? -1 : Math.min(Math.max(this.stopValue, this.minValue), max);
        int value = this.progress;
        // These early returns keep every divisor below positive.
        if (value <= this.minValue) {
            return 0;
        }
        if (value >= max) {
            return totalHeight;
        }
        if (min < 0) {
            return (totalHeight * (value - this.minValue)) / (max - this.minValue);
        }
        // Example with min 0, max 100, stop 50, height 200 and the stop at 60: progress 25 maps to
        // 60 * 25 / 50 = 30, and progress 75 maps to 60 + 140 * 25 / 50 = 130.
        if (value <= min) {
            return (offset * (value - this.minValue)) / (min - this.minValue);
        }
        return offset + (((totalHeight - offset) * (value - min)) / (max - min));
    }

    public final void drawFirstLine(Canvas canvas) {
        int padding;
        PerlView.MarkerStyle style = this.stopStyle;
        PerlView.MarkerStyle gapStyle = PerlView.MarkerStyle.GAP;
        // Gap style always splits at the vertical centre and ignores the anchor.
        int stopY = style == gapStyle ? this.centerY : this.anchor.getOffset();
        if (style == gapStyle) {
            padding = this.gapHalfSize;
        } else {
            padding = getStopPadding();
        }
        // The segment ends the padding above the stop, so it meets the marker or the gap edge
        // rather than crossing it.
        int bottom = stopY - padding;
        TalnolorDataTypes.LineStyle lineStyle = this.firstLineStyle;
        if (lineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            drawRectangle(canvas, 0, bottom, this.centerX - this.halfLineWidth, this.centerX + this.halfLineWidth, getPaint(this.firstLineColor));
        } else if (lineStyle == TalnolorDataTypes.LineStyle.DOTTED) {
            drawDottedLine(canvas, 0, bottom, getPaint(this.firstLineColor));
        }
    }

    // Dots stay aligned with the scroll offset so they do not jump while scrolling.
    public final void drawDottedLine(Canvas canvas, int top, int bottom, Paint paint) {
        // Phases dots by content position: with top 0, spacing 10 and scroll 23, start is -3, so
        // dots move with scrolling instead of restarting at top.
        int start = top - ((this.scrollOffset + top) % this.dotSpacing);
        float y = (float) (start + this.dotRadius);
        // Skips a first dot that would lie wholly above top.
        if (this.dotRadius + y < top) {
            y += (float) this.dotSpacing;
        }
        while (true) {
            int radius = this.dotRadius;
            // Keeps drawing while any part of the dot lies above bottom, so the last dot may
            // overlap it.
            if (!(y - ((float) radius) < ((float) bottom))) {
                return;
            }
            canvas.drawCircle((float) this.centerX, y, (float) radius, paint);
            y += (float) this.dotSpacing;
        }
    }

    public final void drawRectangle(Canvas canvas, int top, int bottom, int left, int right, Paint paint) {
        this.rect.set(left, top, right, bottom);
        canvas.drawRect(this.rect, paint);
    }

    public final void drawStop(Canvas canvas) {
        PerlView.MarkerStyle style = this.stopStyle;
        if (style == PerlView.MarkerStyle.SMALL) {
            canvas.drawCircle((float) this.centerX, (float) this.anchor.getOffset(), (float) this.minorStopRadius, getPaint(this.stopColor));
            getPaint(this.stopColor).setStyle(Paint.Style.FILL);
        } else if (style == PerlView.MarkerStyle.BIG) {
            canvas.drawCircle((float) this.centerX, (float) this.anchor.getOffset(), (float) this.majorStopRadius, getPaint(this.stopColor));
        } else if (style == PerlView.MarkerStyle.GAP) {
            // The gap block starts at the line's right edge and is one line width wide, in a
            // colour taken from resources.
            int left = this.centerX + this.halfLineWidth;
            drawRectangle(canvas, this.centerY - this.gapHalfSize, this.centerY + this.gapHalfSize, left, left + this.lineWidth, getPaint(ContextCompat.getColor(this.context, R.color.haf_perl_line_disrupted_gap)));
        }
    }

    public final void drawSecondLine(Canvas canvas) {
        int padding;
        if (this.secondLineStyle != TalnolorDataTypes.LineStyle.NONE) {
            int left = this.centerX - this.halfLineWidth;
            int right = this.centerX + this.halfLineWidth;
            PerlView.MarkerStyle style = this.stopStyle;
            PerlView.MarkerStyle gapStyle = PerlView.MarkerStyle.GAP;
            int stopY = style == gapStyle ? this.centerY : this.anchor.getOffset();
            if (style == gapStyle) {
                padding = this.gapHalfSize;
            } else {
                padding = getStopPadding();
            }
            // Mirrors the first segment: it starts the padding below the stop and runs to the
            // bottom edge.
            int top = stopY + padding;
            TalnolorDataTypes.LineStyle lineStyle = this.secondLineStyle;
            if (lineStyle == TalnolorDataTypes.LineStyle.SOLID) {
                drawRectangle(canvas, top, this.height, left, right, getPaint(this.secondLineColor));
            } else if (lineStyle == TalnolorDataTypes.LineStyle.DOTTED) {
                drawDottedLine(canvas, top, this.height, getPaint(this.secondLineColor));
            }
        }
    }

    /**
     * Example: a line width of 8 gives a big-stop line offset of 2, so with a big stop size of 20
     * the padding is 10 - 2 = 8 and the segment ends 2 pixels inside the circle's radius. GAP and
     * NONE return 0 here.
     */
    public final int getStopPadding() {
        PerlView.MarkerStyle style = this.stopStyle;
        if (style == PerlView.MarkerStyle.BIG) {
            return this.majorStopRadius - this.majorStopLineOffset;
        }
        if (style == PerlView.MarkerStyle.SMALL) {
            return this.minorStopRadius - this.minorStopLineOffset;
        }
        return 0;
    }

    /**
     * On a cache miss this creates an anti-aliased Paint; it gets the shader only if the gradient
     * row is current, otherwise draw applies it on the next pass.
     */
    public final Paint getPaint(int color) {
        Paint paint = this.paints.get(color);
        if (paint != null) {
            return paint;
        }
        Paint newPaint = new Paint();
        newPaint.setAntiAlias(true);
        newPaint.setColor(color);
        if (hasGradient()) {
            applyGradient(newPaint);
        }
        this.paints.put(color, newPaint);
        return newPaint;
    }

    /**
     * Full marker height passed to the anchor; halving then doubling rounds an odd size down, e.g.
     * 15 to 14.
     */
    public final int getStopSize() {
        PerlView.MarkerStyle style = this.stopStyle;
        if (style == PerlView.MarkerStyle.BIG) {
            return this.majorStopRadius * 2;
        }
        if (style == PerlView.MarkerStyle.SMALL) {
            return this.minorStopRadius * 2;
        }
        if (style == PerlView.MarkerStyle.GAP) {
            return this.gapHalfSize * 2;
        }
        return 0;
    }
}
