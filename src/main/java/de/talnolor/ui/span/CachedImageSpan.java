package de.talnolor.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * A CachedImageSpan is an {@link ImageSpan} that caches its drawable and optionally tints it when
 * drawing (the color from the used Paint is used).
 */

public class CachedImageSpan extends ImageSpan {

    /**
     * Held weakly so the drawable can be reclaimed; once cleared, getCachedDrawable fetches a new
     * one through getDrawable.
     */
    public WeakReference<Drawable> cachedDrawable;

    public boolean tinted = false;
    public int size;

    public CachedImageSpan(final Context context, final int resourceId) {
        this(context, resourceId, -1);
    }

    /**
     * A size of zero or less uses the drawable's intrinsic size; a positive size draws a size ×
     * size square.
     */
    public CachedImageSpan(final Context context, final int resourceId, final int size) {
        super(context, resourceId);
        this.size = size;
    }

    /**
     * Retrieves and caches the {@link Drawable} used by this ImageSpan.
     *
     * @return The drawable
     */
    public final Drawable getCachedDrawable() {
        // CHECK CACHED DRAWABLE
        Drawable drawable = cachedDrawable != null ? cachedDrawable.get() : null;
        // IF NO CACHED DRAWABLE, FETCH THE DRAWABLE
        if (drawable == null) {
            // GET DRAWABLE FROM SPANNED IMAGE
            drawable = getDrawable();
            // SAVE DRAWABLE IN CACHE
            cachedDrawable = new WeakReference<>(drawable);
        }
        // RETURN DRAWABLE
        return drawable;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable drawable = getCachedDrawable();
        // SRC_IN keeps the drawable's shape and alpha but fills it with the paint's current color,
        // so the icon matches the text color. The filter stays on the cached drawable.
        if (tinted) {
            // TINT BACKGROUND
            drawable.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);
        }
        // Save and restore so the translation below does not shift text drawn after this span.
        canvas.save();
        // CENTER THE DRAWABLE VERTICALLY BETWEEN TOP AND BOTTOM
        int drawableHeight = size <= 0 ? drawable.getIntrinsicHeight() : size;
        // Integer division; e.g. line height 40 and drawable height 24 give transY = 20 - 12 = 8.
        int transY = (bottom - top) / 2 - drawableHeight / 2;
        if (size > 0) {
            drawable.setBounds(0, 0, size, size);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        canvas.translate(x, top + transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's metrics keeps the line height that of the text, not of the image.
        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.top = fontMetricsInt.top;
            fm.bottom = fontMetricsInt.bottom;
        }
        if (size > 0) {
            return size;
        }
        // Width comes from the drawable's current bounds; without a fixed size, draw sets these to
        // the intrinsic size.
        final Drawable drawable = getCachedDrawable();

        Rect bounds = drawable.getBounds();
        return bounds.right;
    }
}
