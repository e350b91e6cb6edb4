/*
 * Drawable that paints a rounded rectangle over its bounds, with an optional stroked border. Its
 * intrinsic size is resource-defined padding around a content size that the caller sets. Each draw
 * first configures the shared paint and bounds for the fill pass. If a border colour is set, it
 * then reconfigures them for the stroke pass, so each prepare method must run right before its
 * drawRoundedRect. Alpha and the colour filter are stored fields that are applied on every draw.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import de.talnolor.common.R;

public class SignetDrawable extends Drawable {

    /**
     * Paint and bounds are reused by both passes and rewritten by the prepare methods on each
     * draw.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    /**
     * Filled from resources; getPadding copies it out and adjustPadding overwrites it.
     */
    public final Rect padding = new Rect();

    public int contentWidth = 0;
    public int contentHeight = 0;

    public final float cornerRadius;
    public int borderColor = 0;
    /**
     * Overwritten by the resource border size in the constructor.
     */
    public int borderWidth = 1;
    public int alpha = 255;
    public ColorFilter colorFilter;

    public SignetDrawable(Context context) {
        Resources res = context.getResources();
        padding.left = res.getDimensionPixelSize(R.dimen.haf_signet_padding_left);
        padding.right = res.getDimensionPixelSize(R.dimen.haf_signet_padding_right);
        padding.top = res.getDimensionPixelSize(R.dimen.haf_signet_padding_top);
        padding.bottom = res.getDimensionPixelSize(R.dimen.haf_signet_padding_bottom);
        cornerRadius = res.getDimensionPixelSize(R.dimen.haf_signet_radius);
        borderWidth = res.getDimensionPixelSize(R.dimen.haf_signet_border_size);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        prepareFill();
        drawRoundedRect(canvas);

        // A border colour of 0 skips the stroke pass.
        if (borderColor != 0) {
            prepareStroke();
            drawRoundedRect(canvas);
        }
    }

    public void drawRoundedRect(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    public void prepareFill() {
        // The fill pass never sets a colour, so it uses whatever colour the paint last held,
        // passed through colorFilter.
        paint.setStyle(Paint.Style.FILL);
        paint.setColorFilter(colorFilter);
        paint.setAlpha(alpha);

        bounds.set(getBounds());
    }

    public void prepareStroke() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            // The filter is cleared so the border shows borderColor unfiltered, while alpha still
            // applies.
            paint.setColorFilter(null);
            paint.setColor(borderColor);
            paint.setAlpha(alpha);

            bounds.set(getBounds());
            // Inset by half the stroke width so that the border stays inside the drawable's bounds.
            bounds.inset(borderWidth / 2, borderWidth / 2);
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getIntrinsicHeight() {
        // E.g. top padding 4, content height 20 and bottom padding 4 give 28.
        return padding.top + contentHeight + padding.bottom;
    }

    @Override
    public int getIntrinsicWidth() {
        return padding.left + contentWidth + padding.right;
    }

    @Override
    public int getOpacity() {
        // Reported as translucent regardless of colour or alpha; the rounded corners leave the
        // edges of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect rect) {
        // Always returns true, so callers treat the padding as set even when every side is 0.
        rect.set(padding);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only stored; it takes effect on the next draw through the prepare methods.
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Makes the padding symmetric: right mirrors left and bottom mirrors top, e.g. (6, 2) gives 6,
     * 2, 6, 2.
     */
    public void adjustPadding(int left, int top) { padding.set(left, top, left, top); }

    /**
     * Feeds only the intrinsic size; draw always follows getBounds.
     */
    public void setContentSize(int contentWidth, int contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }
}
