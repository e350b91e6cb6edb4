/*
 * Image span that draws a drawable centred vertically in its line, optionally at a fixed square
 * size and tinted with the text colour. getSize and draw share one drawable through
 * cachedDrawable, and getSize copies the text's font metrics so the image does not change the line
 * height.
 */
package de.talnolor.ui.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    /**
     * Side length in pixels of the square the image is drawn in; zero or below, such as the -1 of
     * the short constructor, means the drawable's own size.
     */
    private int fixedSize;
    private boolean adjustToTextColor = false;

    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Context context, int resourceId, int resourceSize) {
        super(context, resourceId);
        fixedSize = resourceSize;
    }

    public CenteredImageSpan(Context context, int resourceId) {
        this(context, resourceId, -1);
    }

    /**
     * Set true if the image should be tinted with the text color
     */
    public void setAdjustImageToTextColor(boolean flag) {
        adjustToTextColor = flag;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt fmTextSpan = paint.getFontMetricsInt();
            fm.ascent = fmTextSpan.ascent;
            fm.descent = fmTextSpan.descent;
            fm.top = fmTextSpan.top;
            fm.bottom = fmTextSpan.bottom;
        }
        // Without a fixed size, the width is the right edge of the drawable's current bounds.
        return fixedSize > 0 ? fixedSize : cachedDrawable().getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, final int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = cachedDrawable();
        // SRC_IN keeps the image's shape and replaces its colours with the paint colour.
        if (adjustToTextColor)
            drawable.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN);

        canvas.save();
        int dH = drawable.getIntrinsicHeight();
        if(fixedSize > 0)
            dH = fixedSize;
        // Centres the image between top and bottom: top 0, bottom 40 and a size of 24 give 20 - 12
        // = 8.
        int transY = top + (bottom - top) / 2 - dH / 2;
        if(fixedSize > 0) {
            drawable.setBounds(0, 0, fixedSize, fixedSize);
        }else
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // save and restore keep this translation from reaching later drawing on the canvas.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    private Drawable cachedDrawable() {
        // Held weakly, so the drawable may be collected; it is then fetched again from
        // getDrawable.
        Drawable drawable = drawableRef != null ? drawableRef.get() : null;
        if (drawable == null) {
            drawable = this.getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }


}
